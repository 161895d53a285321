/*
 * Keeps one child view for each cell inside the virtual window and lays each one out as a
 * full-width band at its cell's position. When the size changes, it sets the margin to half the
 * visible count and requests a view for every cell in the clamped window. When scrolling, it
 * recycles views leaving the window on one side and requests those entering on the other.
 * calcHitInfo maps a point to a cell index using the stored raw offset.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.viewInfos.ScrollableItemContainerViewInfo;

public abstract class CellPanelBase<T extends ScrollableItemContainerViewInfo> extends CellAwarePanelBase<T> {
    protected CellPanelBase(Context context, ViewLayoutManager viewLayoutManager, int logicalIndex) {
        super(context, viewLayoutManager, logicalIndex);
    }

    @Override
    public void updateAvailableHeight(int height, int vOffset) {
        super.updateAvailableHeight(height, vOffset);

        int itemsCount = getItemsCount();
        if (itemsCount == 0)
            return;

        // For example, 7 visible cells give a threshold of 3, so the window spans 13 cells.
        setVirtualizationThreshold(getVisibleCellCount() / 2);

        // The window is clamped to 0 through getCellsCount() - 1.
        for (int i = Math.max(getTopVirtualCellIndex(), 0), count = Math.min(getBottomVirtualCellIndex(), getCellsCount() - 1); i <= count; i++)
            requestView(i);
    }

    public int calcHitInfo(int x, int y) {
        if (x < getLeft() || x >= getRight())
            return -1;

        // For example, offset 250, y 30 and 100-high cells give cell 2. A point whose x falls
        // outside the horizontal bounds returns -1.
        return (getRawVerticalOffset() + y) / getCellHeight();
    }

    @Override
    public void setViewInfo(T viewInfo) {
        super.setViewInfo(viewInfo);
        // This reruns the window setup because the new view info can change the cell count.
        updateAvailableHeight(getViewportHeight(), getRawVerticalOffset());
    }

    @Override
    protected void onTopVisibleCellIndexChanged(int oldTopVisibleIndex, int oldTopVirtualIndex, int oldBottomVisibleIndex, int oldBottomVirtualIndex) {
        // Scrolling down, each step recycles the cell at the old top virtual edge and requests the
        // one after the old bottom virtual edge. For example, top 2 to 4 with threshold 3 drops
        // cells -1 (skipped) and 0.
        if (getTopVisibleCellIndex() > oldTopVisibleIndex) {
            int offset = getTopVisibleCellIndex() - oldTopVisibleIndex;
            for (int i = 0; i < offset; i++) {
                int topIndex = oldTopVirtualIndex + i;
                int bottomIndex = oldBottomVirtualIndex + 1 + i;

                if (topIndex >= 0) {
                    View view = getVisibleViews().get(topIndex);
                    if (view != null)
                        recycleView(view, topIndex);
                }

                if (bottomIndex < getCellsCount())
                    requestView(bottomIndex);
            }
        } else {
            // Scrolling up, this equals the drop in the top index because the visible count is
            // unchanged.
            int offset = oldBottomVisibleIndex - getBottomVisibleCellIndex();
            for (int i = 0; i < offset; i++) {
                int bottomIndex = oldBottomVirtualIndex - i;
                int topIndex = oldTopVirtualIndex - 1 - i;

                if (bottomIndex < getCellsCount()) {
                    View view = getVisibleViews().get(bottomIndex);
                    if (view != null)
                        recycleView(view, bottomIndex);
                }

                if (topIndex >= 0)
                    requestView(topIndex);
            }
        }
    }

    @Override
    protected void measureChildCore(View child, int widthMeasureSpec, int heightMeasureSpec) {
        int avWidth = MeasureSpec.getSize(widthMeasureSpec);
        int avHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Exact specs force the child to the full width and exactly one cell height.
        child.measure(MeasureSpec.makeMeasureSpec(avWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(avHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void layoutChildCore(View child, int left, int top, int right, int bottom) {
        int logicalIndex = (Integer) child.getTag(R.id.logicalIndex);

        // Position comes from the logical index, not child order; for example, index 3 with
        // 100-high cells spans 300 to 400.
        int childTop = logicalIndex * getCellHeight();
        int childBottom = childTop + getCellHeight();
        child.layout(0, childTop, right - left, childBottom);
    }
}
