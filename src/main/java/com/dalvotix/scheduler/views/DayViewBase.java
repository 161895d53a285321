package com.dalvotix.scheduler.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.dalvotix.scheduler.helpers.Scrolling;
import com.dalvotix.scheduler.panels.AllDayAppointmentPanel;
import com.dalvotix.scheduler.panels.AllDayCellPanel;
import com.dalvotix.scheduler.panels.DateHeaderPanel;
import com.dalvotix.scheduler.panels.TimeRulerHeaderPanel;
import com.dalvotix.scheduler.viewInfos.SchedulerViewInfoBase;
import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.views.DayViewInfoBase;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitTest;
import com.dalvotix.scheduler.views.interop.NativeDayViewBaseInterop;

/**
 * Day layout: the time ruler header pinned at the top left, the date headers and the all-day row
 * beside it, and the vertically scrolling time cells below. The date headers, the all-day row and
 * the time cells scroll together by days in one horizontal scroller. Day data comes from the
 * native interop when one is set.
 */
public class DayViewBase extends ViewBase {

    public DayViewBase(Context context) {
        this(context, null);
    }

    public DayViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayViewBase(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public DayViewInfoBase getViewInfo() {
        return (DayViewInfoBase)super.getViewInfo();
    }

    private TimeRulerHeaderPanel timeRulerHeader;
    private DateHeaderPanel dateHeaders;
    private AllDayCellPanel allDayCells;
    private AllDayAppointmentPanel allDayAppointments;
    private DayViewTimeCellsVerticalScrollView timeCells;
    private FrameLayout allDayRow;
    private DayViewHorizontalScrollView horizontalScrollPanel;
    private int containerWidth;

    public DayViewTimeCellsVerticalScrollView getTimeCells() {
        return timeCells;
    }

    public HorizontalScrollView getHorizontalScrollPanel() {
        return horizontalScrollPanel;
    }

    private NativeDayViewBaseInterop nativeDayViewBaseInterop;
    public void setNativeDayViewBaseInterop(NativeDayViewBaseInterop nativeDayViewBaseInterop) {
        this.nativeDayViewBaseInterop = nativeDayViewBaseInterop;
    }

    /**
     * With no interop set, this returns an empty array, so callers always get a non-null result.
     */
    public DayContainerViewInfo[] requestContainers(int diff) {
        if (nativeDayViewBaseInterop != null)
            return nativeDayViewBaseInterop.requestContainers(diff);
        else
            return new DayContainerViewInfo[0];
    }

    public void updateTopRowTime(double topRowIndex) {
        if (nativeDayViewBaseInterop != null)
            nativeDayViewBaseInterop.dayViewTopRowIndexChanged(topRowIndex);
    }

    public void setTopRowIndex(double topRowIndex) {
        timeCells.setTopRowIndex(topRowIndex);
    }

    public void setCurrentTimePosition(double currentTimeRowIndex) {
        timeCells.setCurrentTimePosition(currentTimeRowIndex);
    }

    public void updateContainers(DayContainerViewInfo[] viewInfoContainers) {
        timeCells.updateContainers(viewInfoContainers);
    }

    @Override
    public void resetLayout(SchedulerViewInfoBase viewInfo) {
        super.resetLayout(viewInfo);
        resetPanels();
    }

    /**
     * Rebuilds the item views from the info held, at the current size, on the same days. It runs
     * inside ViewBase.onLayout on a size change, where a requested layout would come a pass late,
     * so the panels are measured and laid out here.
     */
    @Override
    public void relayoutView() {
        resetPanels();
        onMeasure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layoutPanels(getWidth(), getHeight());
    }

    /**
     * Every panel takes the held info again, and the scroller goes back to the first visible day.
     */
    private void resetPanels() {
        DayViewInfoBase info = getViewInfo();
        DayContainerViewInfo[] containers = info.getVisibleDayContainers();
        timeRulerHeader.setViewInfo(info.getTimeRuler().getHeaderContainer());
        dateHeaders.resetLayout(containers);
        allDayCells.resetLayout(containers);
        allDayAppointments.resetLayout(containers, info.getAllDayAppointmentHeight());
        timeCells.resetLayout(containers, info.getTimeRuler(), info.getTimeIndicatorViewInfo(), info.getMinTimeCellHeight());
        horizontalScrollPanel.resetLayout();
    }

    @Override
    public SchedulerHitInfo calcHitInfo(int x, int y) {
        SchedulerHitInfo hitInfo = timeRulerHeader.calcHitInfo(x, y);
        if (hitInfo != null)
            return hitInfo;
        // The date headers and the all-day row take x from the left edge of the first visible
        // day, and y from their own top.
        int dayX = x - getViewInfo().getTimeRulerWidth();
        if (y < dateHeaders.getBottom())
            return dateHeaders.calcHitInfo(dayX, y);
        if (y < allDayRow.getBottom()) {
            int allDayY = y - allDayRow.getTop();
            int day = allDayCells.calcHitInfo(dayX, allDayY);
            if (day == -1)
                return null;
            long appointmentId = allDayAppointments.calcHitInfo(dayX, allDayY);
            if (appointmentId == -1)
                return new SchedulerHitInfo(x, y, SchedulerHitTest.AllDayAreaCell, day);
            return new SchedulerHitInfo(x, y, SchedulerHitTest.AllDayAreaAppointment, day, appointmentId);
        }
        return timeCells.calcHitInfo(x, y - timeCells.getTop());
    }

    @Override
    protected void addChildViews() {
        timeRulerHeader = new TimeRulerHeaderPanel(getContext(), getViewLayoutManager());
        dateHeaders = new DateHeaderPanel(getContext(), getViewLayoutManager());
        allDayCells = new AllDayCellPanel(getContext(), getViewLayoutManager());
        allDayAppointments = new AllDayAppointmentPanel(getContext(), getViewLayoutManager());
        timeCells = new DayViewTimeCellsVerticalScrollView(getContext(), this);
        horizontalScrollPanel = new DayViewHorizontalScrollView(getContext());
        addView(horizontalScrollPanel);
        // Added after the scroller, so it covers the cached day left of the first visible one.
        addView(timeRulerHeader);
        super.addChildViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int avWidth = MeasureSpec.getSize(widthMeasureSpec);
        int avHeight = MeasureSpec.getSize(heightMeasureSpec);
        if ((avWidth == 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) ||
            (avHeight == 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The cache days on each side of the visible ones are edge containers of every panel.
        DayViewInfoBase info = getViewInfo();
        int visibleCount = info.getVisibleDayContainerCount();
        containerWidth = (getMeasuredWidth() - info.getTimeRulerWidth()) / visibleCount;
        int edgeCount = (info.getVisibleDayContainers().length - visibleCount) / 2;
        dateHeaders.setMeasureParams(containerWidth, edgeCount);
        allDayCells.setMeasureParams(containerWidth, edgeCount);
        allDayAppointments.setMeasureParams(containerWidth, edgeCount);
        timeCells.setMeasureParams(containerWidth, edgeCount);
        horizontalScrollPanel.updateContentOffset();

        horizontalScrollPanel.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        // The ruler header covers the date header and all-day rows.
        timeRulerHeader.measure(MeasureSpec.makeMeasureSpec(info.getTimeRulerWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(dateHeaders.getMeasuredHeight() + allDayRow.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, 0, 0, r - l, b - t);
        layoutPanels(r - l, b - t);
    }

    private void layoutPanels(int width, int height) {
        getViewLayoutManager().beginLayout();
        horizontalScrollPanel.layout(0, 0, width, height);
        timeRulerHeader.layout(0, 0, timeRulerHeader.getMeasuredWidth(), timeRulerHeader.getMeasuredHeight());
        getViewLayoutManager().endLayout();
    }

    /**
     * HorizontalScrollView over a very wide strip that holds the date headers, the all-day row and
     * the time cells. The panels keep only a window of days; as the scroll crosses day boundaries
     * the panels are shifted, and releases snap to whole days or pages.
     */
    private class DayViewHorizontalScrollView extends HorizontalScrollView {
        /**
         * As many virtual days as the month view has virtual weeks. A reset starts at index 3649.
         */
        private final int scrollableContainerCount = 600 * 12 + 100;
        private int firstVisibleContainerIndex;
        private int onDownFirstVisibleContainerIndex;
        private boolean shouldResetScrollPosition = false;
        private boolean isFling = false;
        private int targetX = -1;

        DayViewHorizontalScrollView(Context context) {
            super(context);
            setOverScrollMode(View.OVER_SCROLL_NEVER);
            setHorizontalScrollBarEnabled(false);
            addView(new DayViewStrip(context));
        }

        void resetLayout() {
            firstVisibleContainerIndex = scrollableContainerCount / 2 - 1;
            shouldResetScrollPosition = true;
            updateContentOffset();
            requestLayout();
        }

        /**
         * The first visible day sits right of the time ruler.
         */
        void updateContentOffset() {
            int contentOffset = getViewInfo().getTimeRulerWidth() + firstVisibleContainerIndex * containerWidth;
            dateHeaders.setContentOffset(contentOffset);
            allDayCells.setContentOffset(contentOffset);
            allDayAppointments.setContentOffset(contentOffset);
            timeCells.setContentOffset(contentOffset);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
                onDownFirstVisibleContainerIndex = firstVisibleContainerIndex;
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            boolean result = super.onTouchEvent(ev);
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                // Unless super flung, this snaps to the nearest day, or to the nearest page from
                // the day that was first at touch-down.
                if (!isFling && containerWidth != 0) {
                    float days = getScrollX() / (float)containerWidth - onDownFirstVisibleContainerIndex;
                    int step = getViewInfo().getSnapToPageScrolling() ? getViewInfo().getVisibleDayContainerCount() : 1;
                    scrollToContainer(onDownFirstVisibleContainerIndex + Math.round(days / step) * step);
                }
                isFling = false;
            }
            return result;
        }

        /**
         * Rounds the fling distance to whole days, moving at most one page of days from the
         * touch-down index, or exactly one page with snap-to-page scrolling.
         */
        @Override
        public void fling(int velocityX) {
            double distance = Scrolling.calcFlingDistance(velocityX, getResources().getDisplayMetrics().density);
            int days = (int)(distance / containerWidth + 0.5 * Math.signum(distance));
            if (days == 0)
                return;
            int pageCount = getViewInfo().getVisibleDayContainerCount();
            if (Math.abs(days) >= pageCount || getViewInfo().getSnapToPageScrolling())
                days = pageCount * (int)Math.signum(velocityX);
            isFling = true;
            scrollToContainer(onDownFirstVisibleContainerIndex + days);
        }

        private void scrollToContainer(int containerIndex) {
            targetX = containerIndex * containerWidth;
            if (getScrollX() == targetX)
                arrive();
            else
                smoothScrollTo(targetX, 0);
        }

        /**
         * Refills the side pages once the scroll settles on its target.
         */
        private void arrive() {
            targetX = -1;
            getViewInfo().updateDayContainers(DayViewBase.this);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            timeCells.correctFixedElementPositions(l);
            if (shouldResetScrollPosition || containerWidth == 0)
                return;

            // No shift is larger than a page, so each panel drops and takes at most a page of
            // days at once.
            int pageCount = getViewInfo().getVisibleDayContainerCount();
            int delta = (int)((float)l / containerWidth + 0.5f) - firstVisibleContainerIndex;
            while (delta != 0) {
                int step = Math.max(-pageCount, Math.min(pageCount, delta));
                shiftBy(step);
                delta -= step;
            }
            if (l == targetX)
                arrive();
        }

        private void shiftBy(int delta) {
            firstVisibleContainerIndex += delta;
            updateContentOffset();
            DayContainerViewInfo[] containers = getViewInfo().requestDayContainers(delta, DayViewBase.this);
            dateHeaders.updateLayout(containers, delta);
            allDayCells.updateLayout(containers, delta);
            allDayAppointments.updateLayout(containers, delta);
            timeCells.updateLayout(containers, delta);
            getChildAt(0).requestLayout();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // The reset position is applied once the day width is known.
            if (shouldResetScrollPosition && containerWidth != 0) {
                scrollTo(firstVisibleContainerIndex * containerWidth, 0);
                // A fling of zero from here stops a running scroll, whose target counts in the
                // old day width. The new ruler is pinned here, as a scroll that stays in place
                // reports no change.
                super.fling(0);
                timeCells.correctFixedElementPositions(getScrollX());
                shouldResetScrollPosition = false;
            }
        }
    }

    /**
     * The strip: date headers on top, the all-day row under them, as tall as the bars need but at
     * most the maximum row count, and the time cells below. Each panel spans the whole strip and
     * places its days from the content offset; the all-day cells and bars lie over each other in
     * a row of their own, as they lay their views out from their own top.
     */
    private class DayViewStrip extends ViewGroup {
        DayViewStrip(Context context) {
            super(context);
            allDayRow = new FrameLayout(context);
            allDayRow.addView(allDayCells);
            allDayRow.addView(allDayAppointments);
            addView(dateHeaders);
            addView(allDayRow);
            addView(timeCells);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            DayViewInfoBase info = getViewInfo();
            int width = info.getTimeRulerWidth() + horizontalScrollPanel.scrollableContainerCount * containerWidth;
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            dateHeaders.measure(exactWidth, unspecified);
            allDayAppointments.measure(exactWidth, unspecified);
            int allDayHeight = Math.min(allDayAppointments.getMeasuredHeight(),
                    (int)(info.getMaxAllDayAppointmentRowCount() * info.getAllDayAppointmentHeight()));
            allDayRow.measure(exactWidth, MeasureSpec.makeMeasureSpec(allDayHeight, MeasureSpec.EXACTLY));
            int timeCellsHeight = Math.max(0, height - dateHeaders.getMeasuredHeight() - allDayHeight);
            timeCells.measure(exactWidth, MeasureSpec.makeMeasureSpec(timeCellsHeight, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int headerBottom = dateHeaders.getMeasuredHeight();
            int allDayBottom = headerBottom + allDayRow.getMeasuredHeight();
            dateHeaders.layout(0, 0, width, headerBottom);
            allDayRow.layout(0, headerBottom, width, allDayBottom);
            timeCells.layout(0, allDayBottom, width, b - t);
        }
    }
}
