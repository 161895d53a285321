/*
 * Lays out appointment views in a day panel and loads them only for the cell rows near the
 * viewport. setViewInfo builds two tables indexed by cell: the appointments that start in each
 * cell and the appointments that end in each cell. It then calls updateAvailableHeight, which
 * reads those tables, so the tables must be built first. updateAvailableHeight requests every
 * appointment that starts at or above the bottom virtual cell. On scroll,
 * onTopVisibleCellIndexChanged uses the tables to recycle appointments that leave the window and
 * to request those that enter it. Measure and layout divide the width into each appointment's
 * columns and the height into cell rows, with a density-sized inset.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.helpers.IntArrayList;
import com.dalvotix.scheduler.helpers.Rectangle;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentPositionViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.AppointmentContainerViewInfo;
import com.dalvotix.scheduler.views.stubs.AppointmentViewStub;

public class DayAppointmentPanel extends CellAwarePanelBase<AppointmentContainerViewInfo> {
    public DayAppointmentPanel(Context context, ViewLayoutManager viewLayoutManager, int logicalIndex) {
        super(context, viewLayoutManager, logicalIndex);
    }

    /**
     * For each cell, the item indices of the appointments whose truncated row is that cell; a null
     * entry means no appointment starts there. Both tables are rebuilt on every setViewInfo.
     */
    private IntArrayList[] topSortedOutPositions;
    /**
     * For each cell, the item indices whose row plus row span (truncated) lands in that cell,
     * clamped to the last cell.
     */
    private IntArrayList[] bottomSortedOutPositions;

    @Override
    public void setViewInfo(AppointmentContainerViewInfo viewInfo) {
        super.setViewInfo(viewInfo);
        prepareSortedOutArrays();
        updateAvailableHeight(getViewportHeight(), getRawVerticalOffset());
    }

    @Override
    public void updateAvailableHeight(int height, int vOffset) {
        super.updateAvailableHeight(height, vOffset);
        int itemsCount = getItemsCount();
        if (itemsCount==0)
            return;
        int visibleCellCount = getVisibleCellCount();
        // Integer half of the visible cell count; for example, 11 visible cells give a threshold
        // of 5.
        setVirtualizationThreshold(visibleCellCount/2);
        // Clamped so the table is never indexed past its end; for example, a bottom virtual index
        // of 30 with 24 cells gives 23.
        int count = Math.min(getBottomVirtualCellIndex(), getCellsCount()-1);
        // The loop starts at cell 0, so appointments that begin above the viewport but may still
        // reach into it are requested too.
        for (int i = 0; i <= count; i++) {
            IntArrayList appointmentTops = topSortedOutPositions[i];
            if (appointmentTops != null){
                int size = appointmentTops.size();
                for (int j = 0; j < size; j ++) {
                    int topIndex = appointmentTops.get(j);
                    requestView(topIndex);
                }
            }
        }
    }

    /**
     * Returns the logical index of the first visible view, stubs included, whose bounds contain
     * the point, or -1 if none does. x is made local by subtracting this panel's left, and y is
     * shifted by the raw vertical offset into content coordinates.
     */
    public int calcHitInfo(int x, int y){
        int size = getVisibleViews().size();
        for (int i = 0; i < size; i++) {
            View appointmentView = getVisibleViews().valueAt(i);
            Rectangle rect = new Rectangle(appointmentView.getLeft(), appointmentView.getTop(), appointmentView.getWidth(), appointmentView.getHeight());
            if (rect.contains(x - this.getLeft(), getRawVerticalOffset() + y))
                return getVisibleViews().keyAt(i);
        }
        return -1;
    }


    @Override
    protected View createViewStub(int itemIndex, int backColor) {
        return new AppointmentViewStub(getContext(), backColor);
    }

    /**
     * Shifts the virtual window by the number of cells scrolled. Scrolling down with an old
     * virtual window of 2..12 and a shift of 2 recycles appointments that end in cells 2 and 3 and
     * requests those that start in cells 13 and 14. Scrolling up with an old window of 5..15 and a
     * shift of 2 recycles appointments that start in cells 15 and 14 and requests those that end
     * in cells 4 and 3. A shift of zero or less does nothing.
     */
    @Override
    protected void onTopVisibleCellIndexChanged(int oldTopVisibleIndex, int oldTopVirtualIndex, int oldBottomVisibleIndex, int oldBottomVirtualIndex) {
        SparseArray<View> visibleViews = getVisibleViews();
        if (getTopVisibleCellIndex() > oldTopVisibleIndex) {
            int offset = getTopVisibleCellIndex() - oldTopVisibleIndex;
            for (int i = 0; i < offset; i++) {
                int topIndex = oldTopVirtualIndex + i ;
                int bottomIndex = oldBottomVirtualIndex + i  +1;
                //recycle
                if (topIndex >= 0) {
                    IntArrayList appointmentsBottoms = bottomSortedOutPositions[topIndex];
                    if (appointmentsBottoms != null){
                        for (int j = 0; j < appointmentsBottoms.size(); j++) {
                            int logicalIndex = appointmentsBottoms.get(j);
                            View view = visibleViews.get(logicalIndex);
                            // Only views that are still tracked are recycled, so an appointment
                            // that was already removed is skipped.
                            if (view != null)
                                recycleView(view, logicalIndex);
                        }
                    }
                }
                //request
                if (bottomIndex < getCellsCount()) {
                    IntArrayList appointmentsTops= topSortedOutPositions[bottomIndex];
                    if (appointmentsTops != null) {
                        for (int j = 0; j < appointmentsTops.size(); j ++) {
                            int logicalIndex = appointmentsTops.get(j);
                            requestView(logicalIndex);
                        }
                    }
                }
            }
        }else{
            int offset = oldBottomVisibleIndex - getBottomVisibleCellIndex();
            for (int i = 0; i < offset; i++) {
                int bottomIndex = oldBottomVirtualIndex - i;
                int topIndex = oldTopVirtualIndex - 1 - i;
                //recycle bottom
                if (bottomIndex < getCellsCount()) {
                    IntArrayList appointmentsTops= topSortedOutPositions[bottomIndex];
                    if (appointmentsTops != null) {
                        for (int j = 0; j < appointmentsTops.size(); j++) {
                            int logicalIndex = appointmentsTops.get(j);
                            View view = visibleViews.get(logicalIndex);
                            if (view != null)
                                recycleView(view, logicalIndex);
                        }
                    }
                }
                //request tops
                if (topIndex >= 0) {
                    IntArrayList appointmentsBottoms = bottomSortedOutPositions[topIndex];
                    if (appointmentsBottoms != null) {
                        for (int j = 0; j < appointmentsBottoms.size(); j++) {
                            int logicalIndex = appointmentsBottoms.get(j);
                            requestView(logicalIndex);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void measureChildCore(View childView, int widthMeasureSpec, int heightMeasureSpec) {
        int logicalIndex = (int)childView.getTag(R.id.logicalIndex);
        AppointmentPositionViewInfo vi = getViewInfo().getAppointmentPositions().get(logicalIndex);

        int avWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: an available width of 300 split into 3 columns with span 1 and density 2 gives
        // (int)(100 - 4 + 0.5) = 96 px.
        double colWidth = avWidth / (double)vi.getColumnsCount();
        int aptWidth = (int)((colWidth* vi.getColumnSpan()) - 2*density + 0.5);
        // Example: a cell height of 50, row span 2 and density 2 give (int)(100 - 4 + 0.5) = 96
        // px.
        int aptHeight = (int)((this.getCellHeight() * vi.getRowSpan() - 2*density) + 0.5);
        childView.measure(View.MeasureSpec.makeMeasureSpec(aptWidth, View.MeasureSpec.EXACTLY),
                          View.MeasureSpec.makeMeasureSpec(aptHeight, View.MeasureSpec.EXACTLY));
    }

    @Override
    protected void layoutChildCore(View childView, int left, int top, int right, int bottom) {
        int logicalIndex = (int)childView.getTag(R.id.logicalIndex);
        AppointmentPositionViewInfo vi = getViewInfo().getAppointmentPositions().get(logicalIndex);
        int width = right - left;
        double colWidth = width / (double)vi.getColumnsCount();
        int aptWidth = childView.getMeasuredWidth();
        int aptHeight = childView.getMeasuredHeight();
        // Offsetting by one density on the left, after subtracting two densities from the width,
        // leaves a gap of one density on each side. Example: column 1 at a column width of 100
        // with density 2 gives left 102 and right 198.
        int aptLeft = (int)((vi.getColumn() * colWidth) + 0.5 + density);
        int aptRight = (int)(aptLeft + aptWidth + 0.5);
        int aptTop = (int)((vi.getRow() * getCellHeight()) + 0.5 + density);
        int aptBottom = (int)(aptTop + aptHeight + 0.5);
        childView.layout(aptLeft , aptTop, aptRight, aptBottom);
    }

    private void prepareSortedOutArrays(){
        int cellsCount = getCellsCount();
        topSortedOutPositions = new IntArrayList[cellsCount];
        bottomSortedOutPositions = new IntArrayList[cellsCount];
        int itemsCount = getItemsCount();
        for (int i = 0; i < itemsCount ; i++) {
            AppointmentPositionViewInfo vi = getViewInfo().getAppointmentPositions().get(i);
            int topCellIndex = (int)vi.getRow();
            // The bottom cell is the first cell after the span. Example: row 3 with span 2 gives
            // 5, and with 24 cells, row 22 with span 2 gives 24, which is then clamped to 23.
            int bottomCellIndex = (int)(vi.getRow() + vi.getRowSpan());
            if (bottomCellIndex == cellsCount)
                bottomCellIndex -= 1;
            IntArrayList appointmentsTops = topSortedOutPositions[topCellIndex];
            if (appointmentsTops == null) {
                appointmentsTops = new IntArrayList();
                topSortedOutPositions[topCellIndex] = appointmentsTops;
            }
            appointmentsTops.add(i);
            IntArrayList appointmentsBottoms = bottomSortedOutPositions[bottomCellIndex];
            if (appointmentsBottoms == null){
                appointmentsBottoms = new IntArrayList();
                bottomSortedOutPositions[bottomCellIndex] = appointmentsBottoms;
            }
            appointmentsBottoms.add(i);
        }
    }
}
