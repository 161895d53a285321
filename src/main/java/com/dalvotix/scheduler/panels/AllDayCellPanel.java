/*
 * Shows one all-day cell view per visible day container, keyed in visibleViews by the container's
 * logical index. resetLayout rebuilds all cells, updateLayout moves the view of each container
 * scrolled out on one edge to a new container on the other, and viewLoaded swaps a delivered view
 * in for the one held under its logical index tag. onLayout hands the views to the layout manager
 * in key order, and managerLayoutChild places each at its visible index times containerWidth.
 * calcHitInfo turns a touch point into the logical index of the container under it.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.helpers.Rectangle;
import com.dalvotix.scheduler.providers.ViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.views.stubs.CellViewStub;
import com.dalvotix.scheduler.views.stubs.ViewStub;

import java.util.ArrayList;

public class AllDayCellPanel extends ManagedLayoutViewGroup {
    private int containerWidth;
    private int contentOffset;
    private int edgeVirtualContainerCount;
    /**
     * Cell views by container logical index in ascending key order; each value is a bound provider
     * view or a stub.
     */
    private final SparseArray<View> visibleViews = new SparseArray<View>();
    public AllDayCellPanel(Context context, ViewLayoutManager layoutManager) {
        super(context, layoutManager);
    }

    public void setContentOffset(int contentOffset) {
        this.contentOffset = contentOffset;
    }

    public void setMeasureParams(int containerWidth, int edgeVirtualContainerCount) {
        this.containerWidth = containerWidth;
        this.edgeVirtualContainerCount = edgeVirtualContainerCount;
    }

    /**
     * Empty input leaves the panel empty. Otherwise all recycled views go to the first container's
     * provider.
     */
    public void resetLayout(DayContainerViewInfo[] containerViewInfos) {
        View[] forRemove = recycleViews();
        removeAllViews();
        visibleViews.clear();
        if (containerViewInfos.length == 0)
            return;
        // Each collected view is collapsed to zero bounds before it is returned.
        for (int i = 0; i < forRemove.length; i++) {
            View removedView = forRemove[i];
            removedView.layout(0, 0, 0, 0);
            containerViewInfos[0].getAllDayCellContainer().getViewProviderContainer().recycleView(removedView);
        }
        for (int i = 0; i < containerViewInfos.length; i++) {
            DayContainerViewInfo containerViewInfo = containerViewInfos[i];
            ViewProviderContainer providerContainer = containerViewInfo.getAllDayCellContainer().getViewProviderContainer();
            providerContainer.setOwnerPanel(this);
            // The view is requested by the container's logical index, which is also the tag
            // viewLoaded and managerLayoutChild read back.
            View view = providerContainer.requestView(containerViewInfo.getLogicalIndex());
            // A view the loader delivered while it was requested is already in place.
            if (view == null && visibleViews.get(containerViewInfo.getLogicalIndex()) != null)
                continue;
            if (view != null) {
                view.setTag(R.id.logicalIndex, containerViewInfo.getLogicalIndex());
                providerContainer.bindView(view);
            }
            else {
                view = new CellViewStub(getContext(), providerContainer.getStubColor(containerViewInfo.getLogicalIndex()));
                view.setTag(R.id.logicalIndex, containerViewInfo.getLogicalIndex());
            }
            visibleViews.append(containerViewInfo.getLogicalIndex(), view);

            addView(view);
        }
        requestLayout();
    }

    /**
     * Keeps the number of cells fixed: each new container takes over the entry at the opposite
     * edge. Example: keys 3, 4, 5 with deltaIndex 1 and new container 6 move the view under 3 to
     * 6, leaving 4, 5, 6; a negative delta takes the last key instead, and append then falls back
     * to a sorted insert.
     */
    public void updateLayout(DayContainerViewInfo[] containerViewInfos, int deltaIndex) {
        for (int i = 0; i < containerViewInfos.length; i++) {
            DayContainerViewInfo containerViewInfo = containerViewInfos[i];
            ViewProviderContainer providerContainer = containerViewInfo.getAllDayCellContainer().getViewProviderContainer();
            providerContainer.setOwnerPanel(this);
            // Reuse the view of the container that scrolled out on the opposite edge
            int logicalViewIndexForAdd = (deltaIndex > 0) ? visibleViews.keyAt(0) : visibleViews.keyAt(visibleViews.size() - 1);

            View view = visibleViews.get(logicalViewIndexForAdd);
            // A provider view is requested only when the edge entry holds no view.
            if (view == null)
                view = providerContainer.requestView(containerViewInfo.getLogicalIndex());
            if (view == null)
                view = new CellViewStub(getContext(), providerContainer.getStubColor(containerViewInfo.getLogicalIndex()));
            // Retagging lets viewLoaded and managerLayoutChild find the view under its new index.
            view.setTag(R.id.logicalIndex, containerViewInfo.getLogicalIndex());
            visibleViews.remove(logicalViewIndexForAdd);
            visibleViews.append(containerViewInfo.getLogicalIndex(), view);
            providerContainer.bindView(view);
        }
        requestLayout();
    }


    @Override
    public void viewLoaded(ViewProviderContainer providerContainer, View view) {
        // The delivered view replaces whatever sits under its logical index tag, both in
        // visibleViews and among the children.
        providerContainer.bindView(view);
        int logicalIndex = (Integer)view.getTag(R.id.logicalIndex);
        View prevView = visibleViews.get(logicalIndex);
        visibleViews.put(logicalIndex, view);
        removeView(prevView);
        addView(view);
    }

    public int calcHitInfo(int x, int y) {
        if (y >= getBottom())
            return -1;
        int startPos = contentOffset - containerWidth * edgeVirtualContainerCount;
        int endPos = startPos + visibleViews.size() * containerWidth;
        int hitPosition = contentOffset + x;
        // endPos itself passes this test, so a point exactly at the right edge gives visible index
        // size and is rejected by the next check. Example: startPos 0 and three containers of 200
        // give endPos 600, and 600 / 200 = 3.
        if (hitPosition < startPos || hitPosition > endPos)
            return -1;
        int containerVisibleIndex = (hitPosition - startPos) / containerWidth;
        if (containerVisibleIndex >= visibleViews.size())
            return -1;
        return visibleViews.keyAt(containerVisibleIndex);
    }

    @Override
    public View[] recycleViews() {
        View[] viewsFromLayoutManager = super.recycleViews();
        ArrayList<View> viewsFromVisibleViews = new ArrayList<View>();
        int viewsCount = visibleViews.size();
        for (int i = 0; i < viewsCount; i++) {
            View view = visibleViews.valueAt(i);
            // Null entries and stubs are skipped, so only provider views are returned.
            if (view == null || view instanceof ViewStub)
                continue;
            viewsFromVisibleViews.add(view);
        }
        View[] result = new View[viewsFromLayoutManager.length + viewsFromVisibleViews.size()];
        if (result.length == 0)
            return result;
        viewsFromVisibleViews.toArray(result);
        System.arraycopy(viewsFromLayoutManager, 0, result, viewsFromVisibleViews.size(), viewsFromLayoutManager.length);
        return result;
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = contentOffset - containerWidth * edgeVirtualContainerCount;
        int right = left + visibleViews.size() * containerWidth;
        // Children are passed in key order, matching the visible indices managerLayoutChild
        // computes.
        View[] layoutChildren = new View[visibleViews.size()];
        int childrenCount = visibleViews.size();
        for (int i = 0; i < childrenCount; i++) {
            layoutChildren[i] = visibleViews.valueAt(i);
        }
        layoutBounds = Rectangle.fromLTRB(left, t, right, b);
        getViewLayoutManager().layoutAllViews(this, layoutChildren, left, t, right, b);
    }

    @Override
    protected void managerMeasureChild(View childView, int widthMeasureSpec,
                                       int heightMeasureSpec) {
    }

    @Override
    protected void managerLayoutChild(View childView, int l, int t, int r, int b) {
        int logicalIndex = (Integer)childView.getTag(R.id.logicalIndex);
        View prevView = visibleViews.get(logicalIndex);
        // A different view under the same tag replaces the stored view and child during layout.
        if (!prevView.equals(childView)) {
            visibleViews.put(logicalIndex, childView);
            removeViewInLayout(prevView);
            addViewInLayout(childView, -1, null, true);
        }
        // Position follows the key's rank among visible containers: rank 1 with containerWidth 200
        // spans l + 200 to l + 400.
        int index = visibleViews.indexOfKey(logicalIndex);
        childView.layout(l + index * containerWidth, t, l + (index + 1) * containerWidth, b);
    }
}
