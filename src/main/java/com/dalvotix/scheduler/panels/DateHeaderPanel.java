/*
 * Lays out a horizontal row of day headers, one per DayContainerViewInfo, each headerWidth wide
 * and placed side by side starting edgeVirtualHeaderCount widths left of contentOffset.
 * visibleViews maps each logical index to its header in left-to-right order. Entries start as null
 * and are filled once the layout manager measures the view queued by resetLayout or updateLayout.
 * resetLayout rebuilds the row, while updateLayout shifts it by dropping one header per added one
 * from the end opposite the scroll. The panel's height is the tallest measured header, and
 * calcHitInfo maps x back to a header's logical index.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.helpers.Rectangle;
import com.dalvotix.scheduler.providers.ViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitTest;
import com.dalvotix.scheduler.views.stubs.ViewStub;

import java.util.ArrayList;

public class DateHeaderPanel extends ManagedLayoutViewGroup {
    /**
     * SparseArray keeps its keys sorted, so keyAt and indexOfKey give a header's left-to-right
     * slot.
     */
    private final SparseArray<View> visibleViews = new SparseArray<>();

    private int headerWidth;
    /**
     * This is reset in resetLayout and only grows in managerMeasureChild.
     */
    private int maxHeaderHeight = 0;
    private int contentOffset;
    private int edgeVirtualHeaderCount;

    public DateHeaderPanel(Context context, ViewLayoutManager viewLayoutManager) {
        super(context, viewLayoutManager);
    }

    public void setContentOffset(int contentOffset) {
        this.contentOffset = contentOffset;
    }

    public void resetLayout(DayContainerViewInfo[] viewInfos) {
        // Views are gathered before removeAllViews and the map is cleared, because recycleViews
        // reads both.
        View[] recycledViews = recycleViews();
        removeAllViews();
        maxHeaderHeight = 0;
        visibleViews.clear();

        if (viewInfos.length == 0)
            return;

        for (int i = 0; i < recycledViews.length; i++) {
            View recycledView = recycledViews[i];
            recycledView.layout(0, 0, 0, 0);
            viewInfos[0].getHeaderViewProviderContainer().recycleView(recycledView);
        }

        for (int i = 0; i < viewInfos.length; i++) {
            DayContainerViewInfo viewInfo = viewInfos[i];

            ViewProviderContainer headerViewProviderContainer = viewInfo.getHeaderViewProviderContainer();
            headerViewProviderContainer.setOwnerPanel(this);
            View view = headerViewProviderContainer.requestView(viewInfo.getLogicalIndex());
            // A null placeholder reserves the slot so positions and hit testing count the header
            // before its view is measured.
            visibleViews.put(viewInfo.getLogicalIndex(), null);
            if (view != null) {
                view.setTag(R.id.logicalIndex, viewInfo.getLogicalIndex());

                headerViewProviderContainer.bindView(view);

                view.forceLayout();
                // The view joins the hierarchy and the map only when the layout manager measures
                // it in managerMeasureChild.
                getViewLayoutManager().enqueueView(this, view);
            }
        }

        requestLayout();
    }

    public void updateLayout(DayContainerViewInfo[] viewInfos, int scrollDelta) {
        for (int i = 0; i < viewInfos.length; i++) {
            DayContainerViewInfo viewInfo = viewInfos[i];
            ViewProviderContainer headerViewProviderContainer = viewInfo.getHeaderViewProviderContainer();
            headerViewProviderContainer.setOwnerPanel(this);

            //NOTE: offset view
            if (visibleViews.size() != 0) {
                // A positive scrollDelta drops the leftmost header (lowest key), and any other
                // value drops the rightmost, so a non-empty row keeps its size.
                int oldHeaderIndex = scrollDelta > 0 ? visibleViews.keyAt(0) : visibleViews.keyAt(visibleViews.size() - 1);
                View oldHeaderView = visibleViews.get(oldHeaderIndex);
                visibleViews.remove(oldHeaderIndex);

                if (oldHeaderView != null) {
                    headerViewProviderContainer.recycleView(oldHeaderView);
                    removeView(oldHeaderView);
                }
            }

            //NOTE: request view
            View newHeaderView = headerViewProviderContainer.requestView(viewInfo.getLogicalIndex());
            visibleViews.put(viewInfo.getLogicalIndex(), null);
            if (newHeaderView != null) {
                newHeaderView.setTag(R.id.logicalIndex, viewInfo.getLogicalIndex());

                headerViewProviderContainer.bindView(newHeaderView);

                newHeaderView.forceLayout();
                getViewLayoutManager().enqueueView(this, newHeaderView);
            }
        }
    }

    public void setMeasureParams(int headerWidth, int edgeVirtualHeaderCount) {
        this.headerWidth = headerWidth;
        this.edgeVirtualHeaderCount = edgeVirtualHeaderCount;
    }

    @Override
    public void viewLoaded(ViewProviderContainer viewProviderContainer, View view) {
        // The view is bound before the base class handles the loaded view.
        viewProviderContainer.bindView(view);
        super.viewLoaded(viewProviderContainer, view);
    }

    public SchedulerHitInfo calcHitInfo(int x, int y) {
        if (y >= getBottom())
            return null;

        // For example, contentOffset 500, width 100, 2 edge headers and 5 headers give left 300
        // and right 800; x 120 maps to contentX 620 and slot 3.
        int left = contentOffset - headerWidth * edgeVirtualHeaderCount;
        int right = left + visibleViews.size() * headerWidth;
        int contentX = contentOffset + x;
        // contentX equal to right passes here but yields a slot equal to the size, which is
        // rejected below.
        if (contentX < left || contentX > right)
            return null;

        int headerVisibleIndex = (contentX - left) / headerWidth;
        if (headerVisibleIndex >= visibleViews.size())
            return null;

        return new SchedulerHitInfo(x, y, SchedulerHitTest.DayHeader, new int[]{visibleViews.keyAt(headerVisibleIndex)});
    }

    @Override
    public View[] recycleViews() {
        View[] viewsFromLayoutManager = super.recycleViews();
        ArrayList<View> viewsFromVisibleViews = new ArrayList<>();
        int size = visibleViews.size();
        for (int i = 0; i < size; i++) {
            View view = visibleViews.valueAt(i);
            if (view != null && !(view instanceof ViewStub))
                viewsFromVisibleViews.add(view);
        }

        // Headers from the map come first, then the layout manager's; null placeholders and stubs
        // are left out.
        View[] result = new View[viewsFromLayoutManager.length +  viewsFromVisibleViews.size()];
        if (result.length == 0)
            return result;

        viewsFromVisibleViews.toArray(result);
        System.arraycopy(viewsFromLayoutManager, 0, result, viewsFromVisibleViews.size(), viewsFromLayoutManager.length);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int avWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Each header gets headerWidth with the incoming mode and an unconstrained height.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(headerWidth, MeasureSpec.getMode(widthMeasureSpec));
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        getViewLayoutManager().measureAll(this, widthMeasureSpec, heightMeasureSpec);
        // managerMeasureChild raises maxHeaderHeight during measureAll, so it is read only
        // afterwards.
        setMeasuredDimension(avWidth, maxHeaderHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = contentOffset - headerWidth * edgeVirtualHeaderCount;
        int right = left + visibleViews.size() * headerWidth;
        // The bounds span every slot, including the virtual edge headers left of the content
        // offset.
        layoutBounds = Rectangle.fromLTRB(left, t, right, maxHeaderHeight);
        getViewLayoutManager().layoutAll(this, left, t, right, maxHeaderHeight);
    }

    @Override
    protected void managerMeasureChild(View childView, int widthMeasureSpec, int heightMeasureSpec) {
        int logicalIndex = (Integer) childView.getTag(R.id.logicalIndex);
        View view = visibleViews.get(logicalIndex);
        if (view == null || !view.equals(childView)) {
            // The first measure replaces the null placeholder with the real view.
            visibleViews.put(logicalIndex, childView);
            addViewInLayout(childView, -1, null, true);
        }

        childView.measure(widthMeasureSpec, heightMeasureSpec);
        maxHeaderHeight = Math.max(maxHeaderHeight, childView.getMeasuredHeight());
    }

    @Override
    protected void managerLayoutChild(View childView, int l, int t, int r, int b) {
        int logicalIndex = (Integer) childView.getTag(R.id.logicalIndex);
        int visibleIndex = visibleViews.indexOfKey(logicalIndex);

        // Slot position comes from the sorted map; for example, l 300 and slot 2 with width 100
        // span 500 to 600. A child whose index is not in the map is not laid out.
        if (visibleIndex >= 0)
            childView.layout(l + visibleIndex * headerWidth, t, l + (visibleIndex + 1) * headerWidth, b);
    }
}
