/*
 * Draws a row of day headers across the full width, one for each view info in the provider
 * container. resetLayout creates, tags and binds a header for each day, then requests a layout.
 * onMeasure splits the width evenly among the days and takes the height of the tallest header,
 * capped at the viewport. Layout goes through the manager's layoutAllViews, and managerLayoutChild
 * places each header in its slot, swapping in a new view for a day if one arrives. calcHitInfo
 * maps x to a header index by integer division.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.providers.ViewProviderContainer;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitTest;

public class MonthViewHeaderPanel extends ManagedLayoutViewGroup {
    private View[] headers;
    private int headerWidth;
    private int daysCount;
    private int containerWidth;
    private int containerHeight;

    public MonthViewHeaderPanel(Context context, ViewLayoutManager viewLayoutManager) {
        super(context, viewLayoutManager);
    }

    public SchedulerHitInfo calcHitInfo(int x, int y){
        if (y > getBottom())
            return null;
        // headerWidth stays 0 until the first measure, and returning here avoids dividing by it.
        if (headerWidth == 0)
            return null;
        // Example: a width of 700 with 7 days gives a header width of 100, so x = 350 maps to
        // index 3. With a width of 703, x = 701 gives 7, which the next check rejects.
        int cellVisibleIndex = x / headerWidth;
        if (cellVisibleIndex >= headers.length)
            return null;
        return new SchedulerHitInfo(x, y, SchedulerHitTest.DayHeader, new int[]{cellVisibleIndex});
    }

    public void resetLayout(ViewProviderContainer viewProviderContainer){
        daysCount = viewProviderContainer.getViewInfos().size();
        headers = new View[daysCount];
        removeAllViews();
        for (int i = 0; i < daysCount; i ++){
            View view = viewProviderContainer.createNewView(i, getContext());
            // A provider that returns no view leaves that day's slot null.
            if (headers[i] == null && view != null) {
                view.setTag(R.id.logicalIndex, i);
                viewProviderContainer.bindView(view);
                headers[i] = view;
                addView(view);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewportHeight = MeasureSpec.getSize(heightMeasureSpec);
        containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division, which needs resetLayout to have set a nonzero day count; leftover
        // pixels lie past the last header.
        headerWidth = containerWidth/daysCount;
        containerHeight = 0;
        int headerWidthMeasureSpec = MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.EXACTLY);
        int headerHeightMeasureSpec = MeasureSpec.makeMeasureSpec(viewportHeight, MeasureSpec.AT_MOST);
        for(View childView : headers) {
            // A day whose provider gave no view has an empty slot.
            if (childView == null)
                continue;
            childView.measure(headerWidthMeasureSpec, headerHeightMeasureSpec);
            containerHeight = Math.max(childView.getMeasuredHeight(), containerHeight);
        }
        containerHeight = Math.min(containerHeight, viewportHeight);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        this.getViewLayoutManager().layoutAllViews(this, headers, l, t, r, b);
    }

    @Override
    protected void managerMeasureChild(View childView, int widthMeasureSpec, int heightMeasureSpec){
    }

    @Override
    protected void managerLayoutChild(View childView, int left, int top, int right, int bottom) {
        if (childView == null)
            return;
        int containerLogicalIndex = (int) childView.getTag(R.id.logicalIndex);
        View view = headers[containerLogicalIndex];
        // A different view for the same day replaces the stored header; the children are swapped
        // without requesting another layout.
        if (!view.equals(childView)) {
            headers[containerLogicalIndex] = childView;
            removeViewInLayout(view);
            addViewInLayout(childView, -1, null, true);
        }
        // Example: index 2 with a header width of 100 occupies x 200..300 at the full container
        // height.
        childView.layout(containerLogicalIndex * headerWidth, 0, (containerLogicalIndex + 1) * headerWidth, containerHeight);
    }
}
