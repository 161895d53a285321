/*
 * Base panel that shows a container's items as child views keyed by logical item index.
 * setViewInfo recycles the current content, switches to the new container info, makes this panel
 * the owner of its view provider, and returns the reclaimed views to that provider for reuse.
 * requestView asks the provider for a view and, if none is ready, adds a subclass-made stub as a
 * placeholder. In both cases the view is tagged with its logical index and queued with the layout
 * manager. recycleView detaches a view and returns it to the provider if it is not a stub.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.providers.ViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.ItemContainerViewInfo;
import com.dalvotix.scheduler.views.stubs.ViewStub;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemsPanel<T extends ItemContainerViewInfo> extends ManagedLayoutViewGroup {
    private T viewInfo;
    /**
     * Maps a logical item index to its child view; created lazily by getVisibleViews.
     */
    private SparseArray<View> visibleViews;
    private int logicalIndex;

    protected ItemsPanel(Context context, ViewLayoutManager viewLayoutManager, int logicalIndex) {
        super(context, viewLayoutManager);
        this.logicalIndex = logicalIndex;
    }

    public int getLogicalIndex() {
        return logicalIndex;
    }

    public void setLogicalIndex(int logicalIndex) {
        this.logicalIndex = logicalIndex;
    }

    protected SparseArray<View> getVisibleViews() {
        if (visibleViews == null)
            visibleViews = new SparseArray<View>();
        return visibleViews;
    }

    public T getViewInfo() {
        return viewInfo;
    }

    public void setViewInfo(T viewInfo) {
        View[] reusableViews = recycle();
        // recycle() has just set the recycled flag; clearing it lets viewLoaded queue views for
        // this panel again.
        isRecycled = false;
        this.viewInfo = viewInfo;
        // The owner is set before the reclaimed views are handed back, so the provider already
        // knows its panel when it receives them.
        getViewProviderContainer().setOwnerPanel(this);
        for (int i = 0; i < reusableViews.length; i++)
            getViewProviderContainer().recycleView(reusableViews[i]);
    }

    public int getItemsCount(){
        // Returns 0 before any view info is set.
        if (getViewProviderContainer() == null)
            return 0;
        return getViewProviderContainer().getViewInfos().size();
    }

    protected ViewProviderContainer getViewProviderContainer() {
        if (getViewInfo() == null)
            return null;
        return getViewInfo().getViewProviderContainer();
    }

    public void updateVerticalOffset(int height)
    {
    }

    @Override
    public View[] recycle()
    {
        // Children are removed from last to first so the remaining indices stay valid, and each
        // one is collapsed to empty bounds first.
        for (int i = getChildCount() - 1; i >= 0 ; i --) {
            View managedView = getChildAt(i);
            managedView.layout(0,0,0,0);
            removeViewAt(i);
        }
        View[] viewsFromLayoutManager = super.recycle();
        if (visibleViews != null) {
            int visibleViewsSize  = visibleViews.size();
            List<View> viewsFromVisibleViews = new ArrayList<>(visibleViewsSize);
            for (int i = 0; i < visibleViewsSize; i ++) {
                View view = visibleViews.valueAt(i);
                // Stubs are only placeholders and are not returned for reuse.
                if (!(view instanceof ViewStub))
                    viewsFromVisibleViews.add(view);
            }
            visibleViews.clear();
            if (viewsFromVisibleViews.size() != 0){
                // The result lists the tracked non-stub views first, then the views returned by
                // the layout manager.
                View[] result = new View[viewsFromLayoutManager.length + viewsFromVisibleViews.size()];
                viewsFromVisibleViews.toArray(result);
                System.arraycopy(viewsFromLayoutManager, 0, result, viewsFromVisibleViews.size(),viewsFromLayoutManager.length);
                return result;
            }else{
                return viewsFromLayoutManager;
            }
        }
        return viewsFromLayoutManager;
    }

    protected abstract View createViewStub(int itemIndex, int backColor);

    protected void requestView(int logicalIndex){
        View view = getViewProviderContainer().requestView(logicalIndex);
        // A null from the provider means no view is ready, so a stub stands in. During a layout
        // pass, addViewInLayout adds it without requesting another layout.
        if (view == null) {
            view = createViewStub(logicalIndex, getViewProviderContainer().getStubColor(logicalIndex));
            if (isInLayout())
                addViewInLayout(view, -1, null, true);
            else
                addView(view);
            getVisibleViews().append(logicalIndex, view);
        }else{
            // A reused view is marked so its next layout pass measures it again.
            view.forceLayout();
        }
        view.setTag(R.id.logicalIndex, logicalIndex);
        getViewLayoutManager().enqueueView(this, view);
    }

    protected void recycleView(View view, int logicalIndex){
        // Stubs are only detached and never given to the provider.
        if (!(view instanceof ViewStub)){
            view.layout(0, 0, 0, 0);
            getViewProviderContainer().recycleView(view);
        }
        getVisibleViews().remove(logicalIndex);
        removeView(view);
    }

}
