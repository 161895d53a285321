/*
 * ViewGroup that hands its layout to a shared ViewLayoutManager. onLayout records the bounds and
 * passes the layout pass to the manager, and viewLoaded queues views with the manager unless this
 * group is recycled. recycle removes the group from the manager, clears its bounds, sets the
 * recycled flag and returns the views the manager gave back. Subclasses implement the per-child
 * measure and layout hooks.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotix.scheduler.helpers.Rectangle;
import com.dalvotix.scheduler.providers.ViewProviderContainer;

public abstract class ManagedLayoutViewGroup extends ViewGroup
{
    /**
     * Display density scale, read once at construction; subclasses use it for pixel insets.
     */
    protected final float density;
    /**
     * Set by recycle and cleared by ItemsPanel.setViewInfo; while it is set, viewLoaded ignores
     * incoming views.
     */
    protected boolean isRecycled = false;
    private final ViewLayoutManager viewLayoutManager;
    /**
     * Last bounds passed to onLayout, or null after recycle.
     */
    Rectangle layoutBounds = null;

    protected ManagedLayoutViewGroup(Context context, ViewLayoutManager viewLayoutManager){
        super(context);
        this.viewLayoutManager = viewLayoutManager;
        density = context.getResources().getDisplayMetrics().density;
    }

    protected abstract void managerMeasureChild(View childView, int widthMeasureSpec, int heightMeasureSpec);

    protected abstract void managerLayoutChild(View childView, int left, int top, int right, int bottom);

    public ViewLayoutManager getViewLayoutManager(){
        return viewLayoutManager;
    }

    public boolean isRecycled() {
        return isRecycled;
    }

    public View[] recycleViews(){
        return getViewLayoutManager().removePanel(this);
    }

    public View[] recycle() {
        View[] views = recycleViews();
        layoutBounds = null;
        isRecycled = true;
        return views;
    }

    public void viewLoaded(ViewProviderContainer viewProvider, View view){
        if (!isRecycled())
            getViewLayoutManager().enqueueView(this, view);
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        this.layoutBounds = Rectangle.fromLTRB(l, t,r, b);
        getViewLayoutManager().layout(this, l, t, r, b);
    }
}
