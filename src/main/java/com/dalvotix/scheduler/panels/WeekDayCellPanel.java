/*
 * Lays out one cell view per day in equal-width columns. setViewInfo sets daysCount from the
 * container and requests each index, so it must run before setMeasureParams, which divides by
 * daysCount. Measuring gives every child an exact one-column width through the layout manager, and
 * layout puts each child at its logicalIndex column across the full height.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.viewInfos.containers.CellContainerViewInfo;
import com.dalvotix.scheduler.views.stubs.CellViewStub;

public class WeekDayCellPanel extends ItemsPanel<CellContainerViewInfo> {
    private int daysCount;
    private int cellWidth;

    protected WeekDayCellPanel(Context context, ViewLayoutManager layoutManager, int logicalIndex) {
        super(context, layoutManager, logicalIndex);
    }

    public void setMeasureParams(int width) {
        // Example: width 700 with 7 days gives 100. A daysCount of zero throws
        // ArithmeticException.
        this.cellWidth = width / daysCount;
    }

    @Override
    public void setViewInfo(CellContainerViewInfo containerViewInfo) {
        super.setViewInfo(containerViewInfo);
        this.daysCount = getViewInfo().getViewProviderContainer().getViewInfos().size();
        for (int i = 0; i < daysCount; i++) {
            requestView(i);
        }
    }

    /**
     * Uses x alone and ignores y. Example: x 250 with cellWidth 100 gives column 2; a column at or
     * past the number of visible views gives -1.
     */
    public int calcHitInfo(int x, int y) {
        int cell = x / cellWidth;
        if (cell >= getVisibleViews().size())
            return -1;
        return cell;
    }

    @Override
    protected View createViewStub(int viewIndex, int backColor) {
        return new CellViewStub(getContext(), backColor);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is replaced by an exact cellWidth so each child fills one column; the
        // height spec passes through unchanged.
        getViewLayoutManager().measureAll(this,
                MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                heightMeasureSpec);

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void managerMeasureChild(View view, int widthMeasureSpec, int heightMeasureSpec) {
        int logicalIndex = (int) view.getTag(R.id.logicalIndex);
        View oldView = getVisibleViews().get(logicalIndex);
        // Only new or replaced views are bound. Every view is measured, so a reused one takes a
        // changed cell width.
        if (oldView == null || !oldView.equals(view)) {
            if (oldView != null)
                removeViewInLayout(oldView);
            addViewInLayout(view, -1, null, true);
            getVisibleViews().put(logicalIndex, view);
            getViewInfo().getViewProviderContainer().bindView(view);
        }
        view.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void managerLayoutChild(View view, int left, int top, int right, int bottom) {
        int logicalIndex = (int) view.getTag(R.id.logicalIndex);
        // Coordinates are local to the panel: a child spans the full height from 0, and index 2
        // with left 0 and cellWidth 100 covers 200 to 300.
        view.layout(left + logicalIndex * cellWidth,
                0,
                left + (logicalIndex + 1) * cellWidth,
                bottom - top);
    }
}
