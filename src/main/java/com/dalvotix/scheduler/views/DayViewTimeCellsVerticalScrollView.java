/*
 * Hosts a vertical scroller whose single child, an inner presenter, lays out one time ruler, a
 * time indicator and a pair of day panels (cells and appointments) for each day column. Column
 * state is built by resetLayout, recycled column by column through updateLayout and refreshed
 * through updateContainers, and the last two need the columns that the first created. The
 * presenter positions columns side by side from a horizontal content offset, including a number of
 * off-screen edge columns on each side. The scroller turns row indices into pixel scroll offsets
 * and back, using the first column's cell height. It defers a requested top row until it has a
 * height.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.dalvotix.scheduler.panels.CellAwarePanelBase;
import com.dalvotix.scheduler.panels.DayAppointmentPanel;
import com.dalvotix.scheduler.panels.DayCellPanel;
import com.dalvotix.scheduler.panels.TimeRulerPanel;
import com.dalvotix.scheduler.panels.ViewLayoutManager;
import com.dalvotix.scheduler.viewInfos.TimeIndicatorViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.TimeRulerCellContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.timeruler.TimeRulerViewInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every row-to-pixel conversion reads the first column's cell height, so all columns are assumed
 * to share one cell height.
 */
public class DayViewTimeCellsVerticalScrollView extends ScrollView {
    private final DayViewBase dayView;

    private final DayViewTimeCellsContentPresenter presenter;

    /**
     * Top row requested before the view could scroll to it; -1 means none is waiting.
     */
    private double pendingTopRowIndex = -1;

    public DayViewTimeCellsVerticalScrollView(Context context, DayViewBase dayView) {
        super(context);
        // The presenter is the only child, which is what ScrollView permits.
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.dayView = dayView;
        this.presenter = new DayViewTimeCellsContentPresenter(getContext(), dayView.getViewLayoutManager());
        addView(this.presenter);
    }

    public void setContentOffset(int contentOffset) {
        presenter.setContentOffset(contentOffset);
    }

    /**
     * Rounds to the nearest pixel: row 2.5 with 40 px cells scrolls to 100. With no columns or no
     * height yet, the index is stored and applied in onLayout.
     */
    public void setTopRowIndex(double topRowIndex) {
        if (presenter.columns.size() != 0 && this.getHeight() != 0) {
            DayCellPanel cellPanel = presenter.columns.valueAt(0).cellPanel;
            int scroll = (int) (topRowIndex * cellPanel.getCellHeight() + 0.5);
            this.setScrollY(scroll);
        } else {
            pendingTopRowIndex = topRowIndex;
        }
    }

    public void setCurrentTimePosition(double currentTimeRowIndex) {
        presenter.setCurrentTimePosition(currentTimeRowIndex);
    }

    public void resetLayout(DayContainerViewInfo[] visibleViewInfoContainers, TimeRulerViewInfo timeRulerViewInfo,
                            TimeIndicatorViewInfo timeIndicatorViewInfo, int cellMinHeight) {
        presenter.resetLayout(visibleViewInfoContainers, timeRulerViewInfo, timeIndicatorViewInfo, cellMinHeight);
    }

    public void updateLayout(DayContainerViewInfo[] viewInfoContainers, int sign) {
        presenter.updateLayout(viewInfoContainers, sign);
    }

    public void updateContainers(DayContainerViewInfo[] viewInfoContainers) {
        presenter.updateContainers(viewInfoContainers);
    }

    public void correctFixedElementPositions(int scrollX) {
        presenter.correctFixedElementPositions(scrollX);
    }

    public void setMeasureParams(int containerWidth, int edgeVirtualContainerCount) {
        presenter.setMeasureParams(containerWidth, edgeVirtualContainerCount);
    }

    public SchedulerHitInfo calcHitInfo(int port_x, int port_y) {
        return presenter.calcHitInfo(port_x, port_y);
    }

    /**
     * Reports the top visible row as a fractional index, the inverse of setTopRowIndex: scrollY
     * 100 with 40 px cells gives 2.5.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Panels are told about the new offset even when there are no columns, but this needs the
        // time ruler to exist.
        presenter.onVScrollChanged(t);
        if (presenter.columns.size()==0) return;
        DayCellPanel cellPanel = presenter.columns.valueAt(0).cellPanel;
        dayView.updateTopRowTime((double)t/cellPanel.getCellHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Height is known after layout, so the deferred index can now become a scroll position.
        // It is cleared first, so an index that setTopRowIndex defers again stays pending.
        if (pendingTopRowIndex != -1) {
            double topRowIndex = pendingTopRowIndex;
            pendingTopRowIndex = -1;
            setTopRowIndex(topRowIndex);
        }
    }

    /**
     * Lays out all panels of the day area in content coordinates and maps touch points back to
     * rulers, cells and appointments.
     */
    public class DayViewTimeCellsContentPresenter extends ViewGroup {

        /**
         * Newly created panels that still need the scroller's visible height and scroll position,
         * which are handed over at the next layout.
         */
        private final List<CellAwarePanelBase> pendingChildPanels = new ArrayList<>();

        /**
         * Keyed by logical day index. SparseArray keeps keys sorted, so value index i is the i-th
         * column from the left, edge columns included.
         */
        private final SparseArray<Column> columns = new SparseArray<>();
        private final ViewLayoutManager viewLayoutManager;
        private TimeRulerPanel timeRuler;
        private TimeIndicatorView timeIndicator;
        private int containerWidth;
        private int contentOffset;
        private int edgeVirtualContainerCount;
        /**
         * Logical index of the column that shows today, or -1 when no such column is present; it
         * decides whether the time indicator is shown and where.
         */
        private int todayContainerLogicalIndex = -1;
        /**
         * Fractional row of the current time; -1 means no current time, and onLayout then leaves
         * the indicator unpositioned.
         */
        private double timeIndicatorRowIndex = 0;

        /**
         * Pairs the cell panel and appointment panel of one day so that they are re-keyed and
         * recycled together.
         */
        private class Column {
            @NonNull
            public final DayCellPanel cellPanel;
            @NonNull
            public final DayAppointmentPanel appointmentPanel;

            public Column(@NonNull DayCellPanel cellPanel, @NonNull DayAppointmentPanel appointmentPanel) {
                this.cellPanel = cellPanel;
                this.appointmentPanel = appointmentPanel;
            }

            public void setLogicalIndex(int logicalIndex) {
                cellPanel.setLogicalIndex(logicalIndex);
                appointmentPanel.setLogicalIndex(logicalIndex);
            }

            /**
             * Any views that recycle returns are dropped here, unlike resetLayout, which hands
             * them back to a provider.
             */
            public void clear() {
                cellPanel.recycle();
                appointmentPanel.recycle();
            }
        }

        public DayViewTimeCellsContentPresenter(Context context, ViewLayoutManager viewLayoutManager) {
            super(context);
            this.viewLayoutManager = viewLayoutManager;
        }

        public TimeRulerPanel getTimeRuler() {
            return timeRuler;
        }

        public void setContentOffset(int contentOffset) {
            this.contentOffset = contentOffset;
        }

        /**
         * Hides the indicator only when there is no today column and the row is -1; every other
         * call stores the row and shows the indicator again.
         */
        public void setCurrentTimePosition(double currentTimeRowIndex) {
            if (todayContainerLogicalIndex == -1 && currentTimeRowIndex == -1 && timeIndicator != null) {
                timeIndicator.setVisibility(View.GONE);
                return;
            }

            timeIndicatorRowIndex = currentTimeRowIndex;
            if (timeIndicator != null) {
                timeIndicator.setVisibility(View.VISIBLE);
                timeIndicator.requestLayout();
            }
        }

        public void setMeasureParams(int containerWidth, int edgeVirtualContainerCount) {
            this.containerWidth = containerWidth;
            this.edgeVirtualContainerCount = edgeVirtualContainerCount;
        }

        /**
         * Must be given at least one container, since the modulo below divides by the array
         * length.
         */
        public void resetLayout(DayContainerViewInfo[] visibleViewInfoContainers, TimeRulerViewInfo timeRulerViewInfo,
                                TimeIndicatorViewInfo timeIndicatorViewInfo, int cellMinHeight) {
            ArrayList<View> recycledCellViews = new ArrayList<>();
            ArrayList<View> recycledAppointmentViews = new ArrayList<>();
            // Views are collected before the columns are cleared, because afterwards the panels
            // holding them are no longer reachable.
            for (int i = 0, size = columns.size(); i < size; i++) {
                Column column = columns.valueAt(i);
                recycledCellViews.addAll(Arrays.asList(column.cellPanel.recycle()));
                recycledAppointmentViews.addAll(Arrays.asList(column.appointmentPanel.recycle()));
            }

            pendingChildPanels.clear();
            columns.clear();
            removeAllViews();

            int cellViewIndex = 0;
            // The index is computed once from zero, so each recycled view is handed to the first
            // container's provider.
            int cellContainerIndex = cellViewIndex % visibleViewInfoContainers.length;
            for (int size = recycledCellViews.size(); cellViewIndex < size; cellViewIndex++) {
                View recycledCellView = recycledCellViews.get(cellViewIndex);
                visibleViewInfoContainers[cellContainerIndex].getDayCellContainer().getViewProviderContainer().recycleView(recycledCellView);
            }
            int appointmentViewIndex = 0;
            int appointmentContainerIndex = appointmentViewIndex % visibleViewInfoContainers.length;
            for (int size = recycledAppointmentViews.size(); appointmentViewIndex < size; appointmentViewIndex++) {
                View recycledAppointmentView = recycledAppointmentViews.get(appointmentViewIndex);
                visibleViewInfoContainers[appointmentContainerIndex].getDayAppointmentContainer().getViewProviderContainer().recycleView(recycledAppointmentView);
            }
            // New panels are built from scratch. Old panels only give back their views and are not
            // reused.
            createChildPanels(visibleViewInfoContainers, timeRulerViewInfo, timeIndicatorViewInfo, cellMinHeight);
        }

        /**
         * Shifts the window of columns by reusing Column objects: for sign > 0 the leftmost
         * (lowest key) is taken for each new container, otherwise the rightmost. Example: keys
         * 10..16, sign +1, one container with logical index 17 moves column 10 to key 17. Needs at
         * least as many existing columns as containers.
         */
        public void updateLayout(DayContainerViewInfo[] viewInfoContainers, int sign) {
            for (int i = 0; i < viewInfoContainers.length; i++) {
                int keyToReplace = (sign > 0) ? columns.keyAt(0) : columns.keyAt(columns.size() - 1);
                DayContainerViewInfo viewInfo = viewInfoContainers[i];
                Column column = columns.get(keyToReplace);
                // Loads still requested for the old day are cancelled before the panel is pointed
                // at the new day's view info.
                viewInfo.getDayCellContainer().getViewProviderContainer().getViewLoader().cancelRequestedViews(column.cellPanel);
                viewInfo.getDayAppointmentContainer().getViewProviderContainer().getViewLoader().cancelRequestedViews(column.appointmentPanel);
                viewLayoutManager.removePanel(column.cellPanel);
                viewLayoutManager.removePanel(column.appointmentPanel);
                columns.remove(keyToReplace);

                // If today's column leaves the window, the indicator loses its anchor until a new
                // container is today.
                if (keyToReplace == todayContainerLogicalIndex)
                    todayContainerLogicalIndex = -1;

                column.setLogicalIndex(viewInfo.getLogicalIndex());
                // append also inserts keys smaller than the current ones in sorted order, so
                // leftward shifts keep the order too.
                columns.append(viewInfo.getLogicalIndex(), column);

                column.cellPanel.setViewInfo(viewInfo.getDayCellContainer());
                column.appointmentPanel.setViewInfo(viewInfo.getDayAppointmentContainer());

                if (viewInfo.isToday())
                    todayContainerLogicalIndex = viewInfo.getLogicalIndex();
            }
        }

        /**
         * Refreshes only appointment panels; each logical index must already have a column,
         * otherwise get returns null.
         */
        public void updateContainers(DayContainerViewInfo[] viewInfoContainers) {
            for (int i = 0; i < viewInfoContainers.length; i++) {
                DayContainerViewInfo viewInfo = viewInfoContainers[i];
                Column column = columns.get(viewInfo.getLogicalIndex());
                column.appointmentPanel.setViewInfo(viewInfo.getDayAppointmentContainer());
            }
        }

        public void onVScrollChanged(int scrollY) {
            timeRuler.updateVerticalOffset(scrollY);
            for (int i = 0, size = columns.size(); i < size; i++) {
                Column column = columns.valueAt(i);
                column.cellPanel.updateVerticalOffset(scrollY);
                column.appointmentPanel.updateVerticalOffset(scrollY);
            }
        }

        /**
         * Moves the ruler to the horizontal scroll position, so it stays at the viewport's left
         * edge while the day columns scroll under it.
         */
        public void correctFixedElementPositions(int scrollX) {
            timeRuler.setX(scrollX);
        }

        public void clear() {
            for (int i = 0, size = columns.size(); i < size; i++) {
                Column column = columns.valueAt(i);
                column.clear();
            }

            pendingChildPanels.clear();
            removeAllViews();
            columns.clear();

            todayContainerLogicalIndex = -1;
        }

        /**
         * Converts a viewport point to content x by adding the content offset and subtracting the
         * ruler's width. Example: offset 300, container width 100, one edge column, 5 columns
         * gives range 200..700; port_x 150 with a 50 px ruler gives x 400, visible index 2. The
         * ruler wins over columns, and appointments win over cells.
         */
        public SchedulerHitInfo calcHitInfo(int port_x, int port_y) {
            int timeRulerCellIndex = timeRuler.calcHitInfo(port_x, port_y);
            if (timeRulerCellIndex != -1) {
                int[] virtualIndices = new int[1];
                virtualIndices[0] = timeRulerCellIndex;
                return new SchedulerHitInfo(port_x, port_y, SchedulerHitTest.TimeRulerCell, virtualIndices);
            }

            int minX = contentOffset - containerWidth * edgeVirtualContainerCount;
            int maxX = minX + columns.size() * containerWidth;
            int x = contentOffset + (port_x - timeRuler.getWidth());
            if (x >= minX && x < maxX) {
                int containerVisibleIndex = (x - minX) / containerWidth;
                int containerLogicalIndex = columns.keyAt(containerVisibleIndex);

                Column column = columns.valueAt(containerVisibleIndex);
                int cellIndex = column.cellPanel.calcHitInfo(x, port_y);
                // A point inside the column's span but outside its cells hits nothing.
                if (cellIndex == -1)
                    return null;

                int appointmentIndex = column.appointmentPanel.calcHitInfo(x, port_y);
                if (appointmentIndex == -1) {
                    int[] virtualIndices = new int[2];
                    virtualIndices[0] = containerLogicalIndex;
                    virtualIndices[1] = cellIndex;
                    return new SchedulerHitInfo(port_x, port_y, SchedulerHitTest.Cell, virtualIndices);
                } else {
                    int[] virtualIndices = new int[3];
                    virtualIndices[0] = containerLogicalIndex;
                    virtualIndices[1] = cellIndex;
                    virtualIndices[2] = appointmentIndex;
                    return new SchedulerHitInfo(port_x, port_y, SchedulerHitTest.Appointment, virtualIndices);
                }
            }
            return null;
        }

        /**
         * Today's index is found while columns are created, before resetTimeIndicator uses it to
         * set visibility.
         */
        protected void createChildPanels(DayContainerViewInfo[] containerViewInfos, TimeRulerViewInfo timeRulerViewInfo,
                                         TimeIndicatorViewInfo timeIndicatorViewInfo, int cellMinHeight) {
            todayContainerLogicalIndex = -1;

            for (int i = 0, size = containerViewInfos.length; i < size; i++) {
                DayContainerViewInfo dayContainer = containerViewInfos[i];
                addNewCellAndAppointmentsPanels(getContext(), dayContainer, cellMinHeight);
                if (dayContainer.isToday())
                    todayContainerLogicalIndex = dayContainer.getLogicalIndex();
            }

            resetTimeRuler(timeRulerViewInfo, cellMinHeight);
            resetTimeIndicator(timeIndicatorViewInfo);
        }

        /**
         * Children are measured at the exact container width and an unspecified height. The
         * content height is the taller of the ruler and the cell panels, while appointment panels
         * do not contribute.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int mode = MeasureSpec.getMode(widthMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int measureWidth = MeasureSpec.makeMeasureSpec(containerWidth, MeasureSpec.EXACTLY);
            int measureHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            timeRuler.measure(measureWidth, measureHeight);
            int desiredHeight = timeRuler.getMeasuredHeight();
            for (int i = 0, size = columns.size(); i < size; i++) {
                Column column = columns.valueAt(i);
                column.cellPanel.measure(measureWidth, measureHeight);
                column.appointmentPanel.measure(measureWidth, measureHeight);
                desiredHeight = Math.max(desiredHeight, column.cellPanel.getMeasuredHeight());
                int logicalIndex = columns.keyAt(i);
                if (logicalIndex == todayContainerLogicalIndex) {
                    timeIndicator.measure(measureWidth, measureHeight);
                }
            }
            // Width comes from the parent's spec, while height grows to fit the content so that
            // the scroller can scroll it.
            setMeasuredDimension(widthSize, desiredHeight);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The scroller's height is only meaningful once layout runs, so new panels learn their
            // visible area here, once, before being positioned.
            if (!pendingChildPanels.isEmpty()) {
                for (CellAwarePanelBase pendingChildPanel : pendingChildPanels) {
                    pendingChildPanel.updateAvailableHeight(DayViewTimeCellsVerticalScrollView.this.getHeight(),
                            DayViewTimeCellsVerticalScrollView.this.getScrollY());
                }
                pendingChildPanels.clear();
            }

            // The ruler sits at content x 0; correctFixedElementPositions moves it with setX
            // later.
            timeRuler.layout(0, t, timeRuler.getMeasuredWidth(), b);
            // Columns start edge-count widths left of the content offset. Example: offset 300,
            // width 100, one edge column, 5 columns puts column 0 at 200..300, columns 1–3 at
            // 300..600 and column 4 at 600..700. At least twice the edge count of columns is
            // assumed.
            int leftCoord = contentOffset - edgeVirtualContainerCount * containerWidth;
            int rightCoord = leftCoord + edgeVirtualContainerCount * containerWidth;

            layoutBackwardVirtualContainers(leftCoord, t, rightCoord, b);
            leftCoord = rightCoord;

            for (int i = edgeVirtualContainerCount, size = columns.size() - edgeVirtualContainerCount; i < size; i++) {
                rightCoord += containerWidth;
                Column column = columns.valueAt(i);
                column.cellPanel.layout(leftCoord, t, rightCoord, b);
                column.appointmentPanel.layout(leftCoord, t, rightCoord, b);
                int logicalIndex = columns.keyAt(i);
                // The indicator is placed only when today is among the middle columns, never an
                // edge column.
                if (timeIndicatorRowIndex != -1 && todayContainerLogicalIndex == logicalIndex) {
                    // Centres the indicator on the time line: row 8.25 × 40 px = 330, minus half
                    // of a 10 px height, gives top 325.
                    double exactTop = timeIndicatorRowIndex * column.cellPanel.getCellHeight() -
                            (double) timeIndicator.getMeasuredHeight() / 2;
                    int top = (int) (exactTop + 0.5);
                    timeIndicator.layout(leftCoord, top, rightCoord, top + timeIndicator.getMeasuredHeight());
                }
                leftCoord += containerWidth;
            }

            rightCoord = leftCoord + edgeVirtualContainerCount * containerWidth;
            layoutForwardVirtualContainers(leftCoord, t, rightCoord, b);
        }

        private void layoutBackwardVirtualContainers(int leftCoord, int t, int rightCoord, int b) {
            int left = leftCoord;
            for (int i = 0; i < edgeVirtualContainerCount; i++) {
                int right = left + containerWidth;
                Column column = columns.valueAt(i);
                column.cellPanel.layout(left, t, right, b);
                column.appointmentPanel.layout(left, t, right, b);
                left = right;
            }
        }

        private void layoutForwardVirtualContainers(int leftCoord, int t, int rightCoord, int b) {
            int left = leftCoord;
            for (int i = columns.size() - edgeVirtualContainerCount, size = columns.size(); i < size; i++) {
                int right = left + containerWidth;
                Column column = columns.valueAt(i);
                column.cellPanel.layout(left, t, right, b);
                column.appointmentPanel.layout(left, t, right, b);
                left = right;
            }
        }

        /**
         * The indicator instance is reused across resets and re-added because resetLayout removed
         * all views. Z 1 keeps it above the day panels and below the ruler.
         */
        private void resetTimeIndicator(TimeIndicatorViewInfo timeIndicatorViewInfo) {
            if (timeIndicator == null)
                timeIndicator = new TimeIndicatorView(getContext());

            ViewCompat.setZ(timeIndicator, 1);
            timeIndicator.setViewInfo(timeIndicatorViewInfo);
            addView(timeIndicator);
            if (todayContainerLogicalIndex == -1)
                timeIndicator.setVisibility(View.GONE);
            else
                timeIndicator.setVisibility(View.VISIBLE);
        }

        /**
         * The old ruler's views are recycled into the new view info's provider. A null view info
         * leaves the old ruler detached with no replacement added.
         */
        private void resetTimeRuler(TimeRulerViewInfo timeRulerViewInfo, int cellMinHeight) {
            View[] recycledTimeRulerViews = null;
            if (timeRuler != null) {
                recycledTimeRulerViews = timeRuler.recycle();
                removeView(timeRuler);
            }

            if (timeRulerViewInfo == null)
                return;

            TimeRulerCellContainerViewInfo cellContainer = timeRulerViewInfo.getCellContainer();
            if (recycledTimeRulerViews != null) {
                for (int i = 0; i < recycledTimeRulerViews.length; i++) {
                    View recycledView = recycledTimeRulerViews[i];
                    cellContainer.getViewProviderContainer().recycleView(recycledView);
                }
            }
            timeRuler = new TimeRulerPanel(getContext(), viewLayoutManager);
            timeRuler.setCellMinHeight(cellMinHeight);
            timeRuler.setViewInfo(cellContainer);

            // Highest Z, so columns scrolled under the pinned ruler stay hidden behind it.
            ViewCompat.setZ(timeRuler, 2);

            addView(timeRuler);
            pendingChildPanels.add(timeRuler);
        }

        /**
         * The appointment panel is added after its cell panel, so at equal Z it draws over the
         * cells.
         */
        private void addNewCellAndAppointmentsPanels(Context context, DayContainerViewInfo container, int cellMinHeight) {
            DayCellPanel cellPanel = new DayCellPanel(context, viewLayoutManager, container.getLogicalIndex());
            cellPanel.setCellMinHeight(cellMinHeight);
            cellPanel.setViewInfo(container.getDayCellContainer());
            addView(cellPanel);
            pendingChildPanels.add(cellPanel);

            DayAppointmentPanel appointmentPanel = new DayAppointmentPanel(context, viewLayoutManager, container.getLogicalIndex());
            appointmentPanel.setCellMinHeight(cellMinHeight);
            appointmentPanel.setViewInfo(container.getDayAppointmentContainer());
            addView(appointmentPanel);
            pendingChildPanels.add(appointmentPanel);

            columns.append(container.getLogicalIndex(), new Column(cellPanel, appointmentPanel));
        }
    }
}
