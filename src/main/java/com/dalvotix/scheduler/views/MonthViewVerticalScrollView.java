/*
 * Shows week rows in a ScrollView whose content is a very tall virtual strip of week-sized slots,
 * while only a small set of week panels exists and is recycled. Scrolling starts near the middle
 * of the strip. Each scroll change is turned into a whole-week delta: the presenter moves its
 * first visible index, asks the view info for the new week containers and reuses panels from the
 * far end for them. Touch release snaps to the nearest week, and flings land on a whole week at
 * most one page away. Reaching a snap or fling target triggers a final container update, and jumps
 * longer than two pages ask the month view for a full reset.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.helpers.Scrolling;
import com.dalvotix.scheduler.panels.ManagedLayoutViewGroup;
import com.dalvotix.scheduler.panels.ViewLayoutManager;
import com.dalvotix.scheduler.panels.WeekPanel;
import com.dalvotix.scheduler.viewInfos.containers.WeekContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.views.MonthViewInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;

public class MonthViewVerticalScrollView extends ScrollView {
    public MonthViewVerticalScrollView(Context context, MonthView monthView) {
        super(context);

        // Edge glow and the scroll bar are turned off, since the virtual strip is far longer than
        // the weeks actually shown.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        this.monthView = monthView;
        this.presenter = new MonthViewVerticalContentPresenter(context, monthView.getViewLayoutManager(), monthView);
        addView(presenter);
    }

    final MonthView monthView;
    final MonthViewVerticalContentPresenter presenter;

    private MonthViewInfo getViewInfo() {
        return monthView.getViewInfo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Remembers the first visible week when a finger goes down; fling measures its
                // target from this index rather than from the current scroll position.
                onDownFirstVisibleContainerIndex = presenter.getGlobalFirstVisibleContainerIndex();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ScrollView calls fling from inside its own touch handling when a release is fast enough,
        // so isFling is already set when the ACTION_UP case below runs.
        boolean result = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        switch(action) {
            case MotionEvent.ACTION_UP:
                if (!isFling) {
                    // Snaps to the nearest whole week: scrollY 250 with a 100 px row gives
                    // (int)(2.5 + 0.5) = 3, so the target is 300.
                    int targetContainer = (int) ((getScrollY()) / (float) presenter.getWeekContainerHeight() + 0.5f);
                    targetY = targetContainer * presenter.getWeekContainerHeight();
                    smoothScrollTo(0, targetY);
                }
                isFling = false;
                break;
        }
        return result;
    }

    private int onDownFirstVisibleContainerIndex;
    private boolean isFling = false;

    public void fling(int velocity) {
        // Replaces ScrollView's fling with a snap to a whole number of weeks. A fling shorter than
        // half a week returns without setting isFling, so the release snap handles it instead.
        double distance = Scrolling.calcFlingDistance(velocity, getContext().getResources().getDisplayMetrics().density);
        int weeks = (int) Math.round(distance / presenter.getWeekContainerHeight());
        if (weeks == 0) return;

        // Short flings move by the rounded week count; longer ones move exactly one page in the
        // direction of velocity. Example: 6 visible weeks, distance rounding to 9 weeks, positive
        // velocity gives (downIndex + 6) * rowHeight.
        if (Math.abs(weeks) < getViewInfo().getVisibleWeeksCount())
            targetY = (onDownFirstVisibleContainerIndex + weeks) * presenter.getWeekContainerHeight();
        else
            targetY = (onDownFirstVisibleContainerIndex + getViewInfo().getVisibleWeeksCount() * (int)Math.signum(velocity)) * presenter.getWeekContainerHeight();

        isFling = true;
        smoothScrollTo(0, targetY);
    }

    public void resetLayout() {
        presenter.resetFirstVisibleContainerIndex();
        // Until the next draw applies the centred scroll position, onScrollChanged ignores scroll
        // changes, so the jump itself does not recycle panels.
        shouldResetScrollPosition = true;
        presenter.resetLayout();
    }

    public SchedulerHitInfo calcHitInfo(int x, int y) {
        return presenter.calcHitInfo(x, y);
    }

    private boolean shouldResetScrollPosition = false;
    /**
     * Scroll position of the pending snap or fling, or -1 when none is pending.
     */
    private int targetY = -1;

    public void setMeasureParams(int containerWidth, int containerHeight) {
        presenter.setMeasureParams(containerWidth, containerHeight);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (shouldResetScrollPosition) return;
        // Rounds the new offset to the nearest week slot and compares it with the presenter's
        // first visible index; the check below is true for any nonzero delta.
        int currentScrollContainer = (int)((float)t/presenter.getWeekContainerHeight() + 0.5f);
        int delta = currentScrollContainer - presenter.getGlobalFirstVisibleContainerIndex();
        int absDelta = Math.abs(delta);

        if (absDelta >= 0.5f) {
            if (absDelta > getViewInfo().getVisibleWeeksCount() * 2) {
                monthView.requestReset();
                return;
            }
            // Jumps of more than one page but at most two are applied as one full page, then the
            // remainder, so each step replaces no more than a page of panels.
            if (absDelta > getViewInfo().getVisibleWeeksCount()) {
                int sign = (int) Math.signum(delta);
                presenter.scrolledBy(getViewInfo().getVisibleWeeksCount() * sign);
                presenter.scrolledBy((absDelta - getViewInfo().getVisibleWeeksCount()) * sign);
            }
            else
                presenter.scrolledBy(delta);
        }
        // Only once the scroll reaches the snap or fling target does the view info refresh its
        // week containers.
        if (getScrollY() == targetY) {
            presenter.updateDayContainers();
            targetY = -1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shouldResetScrollPosition) {
            // Applies the centred position set by resetLayout, using the row height from the
            // latest measure.
            setScrollY(presenter.getGlobalFirstVisibleContainerIndex() * presenter.getWeekContainerHeight());
            shouldResetScrollPosition = false;
        }
        super.onDraw(canvas);
    }


    /**
     * Content of the scroll view: a strip scrollableContainerCount rows tall in which the recycled
     * week panels are placed by logical index, one row above the viewport first.
     */
    public class MonthViewVerticalContentPresenter extends ManagedLayoutViewGroup {
        public MonthViewVerticalContentPresenter(Context context, ViewLayoutManager viewLayoutManager, MonthView monthView) {
            super(context, viewLayoutManager);
            this.monthView = monthView;
        }

        private final MonthView monthView;

        /**
         * Keyed by logical week index; because SparseArray keeps keys sorted, a panel's position
         * in it is its row order on screen.
         */
        private final SparseArray<View> visibleViews = new SparseArray<View>();

        private final float density = getContext().getResources().getDisplayMetrics().density;

        /**
         * 7300 week slots in total; resets start at slot 3649.
         */
        private int scrollableContainerCount = 600 * 12 + 100;
        private int weekContainerHeight;
        private int viewportWidth;

        private int viewportHeight;

        private int globalFirstVisibleContainerIndex;
        private int contentOffset;

        private MonthViewInfo getViewInfo() {
            return monthView.getViewInfo();
        }

        public int getGlobalFirstVisibleContainerIndex() { return globalFirstVisibleContainerIndex; }
        public int getWeekContainerHeight() { return weekContainerHeight; }

        public void setMeasureParams(int viewportWidth, int viewportHeight) {
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
        }

        public SchedulerHitInfo calcHitInfo(int x, int y) {
            // Skips the panel kept above the viewport. Example: 100 px rows and y 250 give
            // position 3, the third visible row; y is then made local to that panel by removing
            // its top relative to the scroll offset.
            int containerIndex = y / getWeekContainerHeight() + 1;
            WeekPanel hitPanel = (WeekPanel)visibleViews.valueAt(containerIndex);
            return hitPanel.calcHitInfo(x, y - (hitPanel.getTop() - MonthViewVerticalScrollView.this.getScrollY()));
        }

        public void resetLayout() {
            visibleViews.clear();
            removeAllViews();

            WeekContainerViewInfo[] containers = getViewInfo().getVisibleWeekContainers();
            // Row heights in the view info are scaled by screen density to pixels before panels
            // are built.
            int cellHeaderHeight = (int)(getViewInfo().getCellHeaderHeight()*density);
            int appointmentHeight = (int)(getViewInfo().getAppointmentHeight()*density);
            for (int i = 0; i < containers.length; i++) {
                WeekPanel weekPanel = createWeekPanel(containers[i], cellHeaderHeight, appointmentHeight);
                // The tag gives managerLayoutChild the logical index, which locates the panel in
                // visibleViews.
                weekPanel.setTag(R.id.logicalIndex, containers[i].getLogicalIndex());
                visibleViews.append(containers[i].getLogicalIndex(), weekPanel);
                addView(weekPanel);
            }
        }

        public void updateLayout(WeekContainerViewInfo[] containers, int delta) {

            for (int i = 0; i < containers.length; i++) {
                WeekContainerViewInfo weekContainerViewInfo = containers[i];
                // Scrolling down (positive delta) reuses the panel with the lowest index from the
                // top; scrolling up reuses the one with the highest index from the bottom.
                final int replaceIndex = delta > 0 ? visibleViews.keyAt(0) : visibleViews.keyAt(visibleViews.size() - 1);
                WeekPanel removingWeekPanel = (WeekPanel)visibleViews.get(replaceIndex);
                // Pending view loads for the reused panel's cells and appointments are cancelled
                // and both panels are detached from the layout manager before the new week's data
                // is assigned.
                weekContainerViewInfo.getMonthCellContainer().getViewProviderContainer()
                        .getViewLoader().cancelRequestedViews(removingWeekPanel.getCellPanel());
                weekContainerViewInfo.getDayAppointmentContainer().getViewProviderContainer()
                        .getViewLoader().cancelRequestedViews(removingWeekPanel.getAppointmentPanel());
                getViewLayoutManager().removePanel(removingWeekPanel.getCellPanel());
                getViewLayoutManager().removePanel(removingWeekPanel.getAppointmentPanel());

                // The panel is re-keyed under its new logical index, so its sorted position and
                // its tag stay in step.
                visibleViews.remove(replaceIndex);
                removingWeekPanel.setLogicalIndex(weekContainerViewInfo.getLogicalIndex());
                visibleViews.append(weekContainerViewInfo.getLogicalIndex(), removingWeekPanel);
                removingWeekPanel.setTag(R.id.logicalIndex, weekContainerViewInfo.getLogicalIndex());

                removingWeekPanel.getCellPanel().setViewInfo(weekContainerViewInfo.getMonthCellContainer());
                removingWeekPanel.getAppointmentPanel().setViewInfo(weekContainerViewInfo.getDayAppointmentContainer());
            }
            requestLayout();
        }

        public void resetFirstVisibleContainerIndex() {
            globalFirstVisibleContainerIndex = scrollableContainerCount/2 - 1;
        }

        public void scrolledBy(int delta) {
            if (delta == 0) return;
            // The index moves before new containers are requested, so the next layout pass already
            // uses the new offset.
            globalFirstVisibleContainerIndex += delta;
            WeekContainerViewInfo[] newVisibleContainers = getViewInfo().requestWeekContainers(delta, monthView);
            updateLayout(newVisibleContainers, delta);
        }

        public void updateDayContainers() {
            getViewInfo().updateWeekContainers(monthView);
        }


        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            MonthViewInfo viewInfo = getViewInfo();

            // Integer division: a 610 px viewport with 6 weeks gives 101 px rows and a strip 101 *
            // 7300 = 737300 px tall.
            weekContainerHeight = viewportHeight / viewInfo.getVisibleWeeksCount();

            int scrollableContentHeight = weekContainerHeight*scrollableContainerCount; // px

            setMeasuredDimension(viewportWidth, scrollableContentHeight);

            for (int i = 0, size = visibleViews.size(); i < size; i++) {
                WeekPanel panel = (WeekPanel)visibleViews.valueAt(i);
                panel.setMeasureParams(viewportWidth, getViewInfo().getAppointmentHeight(), getViewInfo().getCellHeaderHeight());
                // Children are measured here at exactly one row high; the layout manager's measure
                // callback below does nothing.
                panel.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(weekContainerHeight, MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Pixel top of the first visible slot; the layout manager calls back into
            // managerLayoutChild for each panel.
            contentOffset = globalFirstVisibleContainerIndex*(weekContainerHeight);
            View[] views = new View[visibleViews.size()];
            for (int i = 0, size = visibleViews.size(); i < size; i++) {
                views[i] = visibleViews.valueAt(i);
            }
            getViewLayoutManager().layoutAllViews(this, views, l, t, r, b);
        }

        @Override
        protected void managerMeasureChild(View childView, int widthMeasureSpec, int heightMeasureSpec) {
        }

        @Override
        protected void managerLayoutChild(View childView, int left, int top, int right, int bottom) {
            int containerLogicalIndex = (Integer)childView.getTag(R.id.logicalIndex);
            int visibleIndex = visibleViews.indexOfKey(containerLogicalIndex) - 1; //visibleViews Start with -1st index
            // Position 0 sits one row above contentOffset: with index 3649 and 100 px rows,
            // position 0 spans 364800 to 364900 and position 1 starts at 364900.
            childView.layout(left, top + contentOffset + visibleIndex*weekContainerHeight, right, top + contentOffset + (visibleIndex + 1)*weekContainerHeight);
        }

        WeekPanel createWeekPanel(WeekContainerViewInfo weekContainerViewInfo, int cellHeaderHeight, int appointmentHeight) {
            WeekPanel panel = new WeekPanel(getContext(), monthView.getViewLayoutManager(), weekContainerViewInfo.getLogicalIndex(), cellHeaderHeight, appointmentHeight);
            panel.setViewInfo(weekContainerViewInfo);
            return panel;
        }
    }
}
