/*
 * Hosts a month calendar as a fixed day-header panel above a vertical scroll view of week rows,
 * and routes layout, measuring and hit tests through those two children. Week data comes from an
 * optional native interop object; without one, every request returns an empty result. The first
 * measure after a reset works out how many appointment rows fit in one week cell, then posts a
 * task that sends that figure to the interop and rebuilds the scroll panel from the week
 * containers it returns.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvotix.scheduler.panels.MonthViewHeaderPanel;
import com.dalvotix.scheduler.viewInfos.SchedulerViewInfoBase;
import com.dalvotix.scheduler.viewInfos.containers.WeekContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.views.MonthViewInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.interop.NativeMonthViewInterop;

import java.util.ArrayList;

public class MonthView extends ViewBase {

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public MonthViewInfo getViewInfo() {
        return (MonthViewInfo)super.getViewInfo();
    }

    private MonthViewHeaderPanel headers;
    private MonthViewVerticalScrollView verticalScrollPanel;

    public MonthViewVerticalScrollView getVerticalScrollPanel() {
        return verticalScrollPanel;
    }

    private NativeMonthViewInterop nativeMonthViewInterop;
    public void setNativeMonthViewInterop(NativeMonthViewInterop nativeMonthViewInterop) {
        this.nativeMonthViewInterop = nativeMonthViewInterop;
    }

    @Override
    public void resetLayout(SchedulerViewInfoBase viewInfo) {
        super.resetLayout(viewInfo);
        appointmentsCountInCell = 0.0;
        // Clearing the cached count above makes the next onMeasure recompute it and post a fresh
        // viewport update.
        headers.resetLayout(getViewInfo().getDayHeaderViewProviderContainer());
        verticalScrollPanel.resetLayout();
    }

    @Override
    public void relayoutView() {
        // Rebuilds both children and measures them at exactly the current size, without going
        // through a full layout request.
        headers.resetLayout(getViewInfo().getDayHeaderViewProviderContainer());
        verticalScrollPanel.resetLayout();

        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        headers.measure(widthMeasureSpec, heightMeasureSpec);
        verticalScrollPanel.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public SchedulerHitInfo calcHitInfo(int x, int y) {
        // The header gets the first chance; only points it does not claim reach the scroll panel,
        // with y shifted so it is relative to the panel's top.
        SchedulerHitInfo hitInfo = headers.calcHitInfo(x, y);
        if (hitInfo != null)
            return hitInfo;
        return verticalScrollPanel.calcHitInfo(x, y - headers.getHeight());
    }

    public WeekContainerViewInfo[] requestWeekContainers(int diff) {
        if (nativeMonthViewInterop != null)
            return nativeMonthViewInterop.requestWeekContainers(diff);
        else
            return new WeekContainerViewInfo[0];
    }

    public void requestReset() {
        if (nativeMonthViewInterop != null)
            nativeMonthViewInterop.requestReset();
    }


    @Override
    protected void addChildViews() {
        // Headers are added before the scroll panel; the scroll panel's constructor reads this
        // view's layout manager and view info.
        headers = new MonthViewHeaderPanel(getContext(), getViewLayoutManager());
        addView(headers);
        verticalScrollPanel = new MonthViewVerticalScrollView(getContext(), this);
        addView(verticalScrollPanel);
        super.addChildViews();
    }

    /**
     * Number of appointment rows that fit in one week cell; zero means it has not been computed
     * since the last reset.
     */
    private double appointmentsCountInCell = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int avWidth = MeasureSpec.getSize(widthMeasureSpec);
        int avHeight = MeasureSpec.getSize(heightMeasureSpec);

        // A zero size under an EXACTLY or AT_MOST mode cannot show anything, so the view measures
        // as empty and skips the child work below.
        if ((avWidth == 0 && widthMode != MeasureSpec.UNSPECIFIED) ||
            (avHeight == 0 && heightMode != MeasureSpec.UNSPECIFIED)) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        headers.measure(widthMeasureSpec, heightMeasureSpec);
        int headerHeight = headers.getMeasuredHeight();

        int panelHeight = getMeasuredHeight() - headerHeight;

        if (appointmentsCountInCell == 0) {
            // Example: panelHeight 600 px, 6 visible weeks, cell header height 20, appointment
            // height 16 gives (600 / 6 - 20) / 16 = 5.0 rows. With zero weeks or zero appointment
            // height the count stays 0, so each later measure posts the update again.
            if (getViewInfo().getVisibleWeeksCount() != 0 && getViewInfo().getAppointmentHeight() != 0)
                appointmentsCountInCell = (((double)panelHeight / getViewInfo().getVisibleWeeksCount()) - getViewInfo().getCellHeaderHeight()) / getViewInfo().getAppointmentHeight();
            else
                appointmentsCountInCell = 0;
            // Posted rather than run here, so that week containers are replaced and the scroll
            // panel rebuilt outside the current measure pass.
            post(new Runnable() {
                @Override
                public void run() {
                    getViewInfo().setWeekContainers(updateAppointmentViewPort(appointmentsCountInCell));
                    verticalScrollPanel.resetLayout();
                }
            });
        }

        // The scroll panel gets the space left below the headers, keeping the parent's height
        // mode.
        verticalScrollPanel.setMeasureParams(getMeasuredWidth(), panelHeight);
        verticalScrollPanel.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(panelHeight, MeasureSpec.getMode(heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, 0, 0, r - l, b - t);
        // Child layout is bracketed by beginLayout and endLayout on the shared layout manager.
        getViewLayoutManager().beginLayout();
        headers.layout(0, 0, r-l, headers.getMeasuredHeight());
        verticalScrollPanel.layout(0, headers.getBottom(), r-l, b-t);
        getViewLayoutManager().endLayout();
    }

    private ArrayList<WeekContainerViewInfo> updateAppointmentViewPort(double appointmentsViewPort) {
        if (nativeMonthViewInterop != null)
            return nativeMonthViewInterop.updateAppointmentViewPort(appointmentsViewPort);
        else
            return new ArrayList<>();
    }
}
