/*
 * Holds the single header view of the time ruler. setViewInfo asks the provider for item 0, and
 * viewLoaded binds each delivered view and adds it directly instead of queuing it. onMeasure and
 * onLayout send only the first child through the layout manager's measureAllViews and
 * layoutAllViews. The child hooks pass the measure specs and bounds through unchanged. calcHitInfo
 * reports a hit for any point left of the right edge and above the bottom edge.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.providers.ViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.containers.TimeRulerHeaderContainerViewInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitTest;

public class TimeRulerHeaderPanel extends ItemsPanel<TimeRulerHeaderContainerViewInfo> {
    public TimeRulerHeaderPanel(Context context, ViewLayoutManager viewLayoutManager) {
        super(context, viewLayoutManager, 0);
    }

    @Override
    public void setViewInfo(TimeRulerHeaderContainerViewInfo viewInfo) {
        super.setViewInfo(viewInfo);
        // The returned view is not used here; this panel adds views in viewLoaded.
        getViewProviderContainer().requestView(0);
    }

    @Override
    protected View createViewStub(int itemIndex, int backColor) {
        // No placeholder is needed; setViewInfo calls the provider directly rather than
        // ItemsPanel.requestView, which is where stubs are made.
        return null;
    }

    @Override
    public void viewLoaded(ViewProviderContainer viewProviderContainer, View view){
        viewProviderContainer.bindView(view);
        addView(view);
    }

    public SchedulerHitInfo calcHitInfo(int x, int y){
        if (x < getRight() && y < getBottom())
            return new SchedulerHitInfo(x, y, SchedulerHitTest.TimeRulerHeader, new int[] {-1});
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only exact sizes with a child take the managed path; any other case falls back to the
        // default measurement.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY &&
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY &&
                getChildCount() != 0) {
            View child = getChildAt(0);
            getViewLayoutManager().measureAllViews(this, new View[]{child}, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0)
            return;
        View child = getChildAt(0);
        getViewLayoutManager().layoutAllViews(this, new View[]{child}, left, top, right, bottom);
    }

    @Override
    protected void managerMeasureChild(View childView, int widthMeasureSpec, int heightMeasureSpec) {
        childView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void managerLayoutChild(View childView, int left, int top, int right, int bottom) {
        childView.layout(left, top, right, bottom);
    }
}
