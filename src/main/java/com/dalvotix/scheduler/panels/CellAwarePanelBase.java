/*
 * Splits a vertically scrolling panel into equal-height cells, one per time interval reported by
 * the view info, and tracks which cells the viewport shows plus a margin of extra "virtual" cells
 * above and below. updateAvailableHeight stores the viewport size and offset, and getCellHeight
 * then derives the cell height and caches it. updateVerticalOffset later moves the top visible
 * cell and passes the previous window bounds to subclasses through onTopVisibleCellIndexChanged.
 * Measuring gives the panel the full height of all cells and routes each child through the
 * subclass measure and layout hooks.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.viewInfos.ScrollableItemContainerViewInfo;

public abstract class CellAwarePanelBase<T extends ScrollableItemContainerViewInfo> extends ItemsPanel<T> {
    private int cellMinHeight;

    private int cellsCount;
    private int rawVerticalOffset = 0;
    private int topVisibleCellIndex = 0;
    /**
     * A value of -1 means no viewport height has been supplied yet, so getCellHeight falls back to
     * cellMinHeight.
     */
    private int viewportHeight = -1;
    private int visibleCellCount = -1;
    /**
     * Cached result of getCellHeight; -1 means it must be recomputed.
     */
    private int actualCellHeight = -1;
    /**
     * Number of extra cells kept on each side of the visible range; it stays 0 until a subclass
     * sets it.
     */
    private int virtualizationThreshold = 0;

    protected CellAwarePanelBase(Context context, ViewLayoutManager viewLayoutManager, int logicalIndex) {
        super(context, viewLayoutManager, logicalIndex);
    }

    public int getCellHeight() {
        if (viewportHeight == -1)
            return cellMinHeight;

        // When all cells fit in the viewport at minimum height, they are stretched to fill it. For
        // example, a viewport of 600 with a minimum of 100 needs 6 cells; with 4 cells the height
        // becomes 150, and with 10 cells it stays 100.
        if (actualCellHeight == -1) {
            int minHeightVisibleCellCount = (int) Math.ceil(viewportHeight / (float) cellMinHeight);
            if (getCellsCount() < minHeightVisibleCellCount)
                actualCellHeight = viewportHeight / getCellsCount();
            else
                actualCellHeight = cellMinHeight;
        }
        return actualCellHeight;
    }

    public int getCellsCount() { return cellsCount; }

    protected int getTopVisibleCellIndex() { return topVisibleCellIndex; }
    protected int getTopVirtualCellIndex() {
        // This can be negative near the top, so callers clamp it to 0.
        return topVisibleCellIndex - virtualizationThreshold;
    }
    protected int getVisibleCellCount() { return visibleCellCount; }
    protected int getVirtualCellCount() {
        return visibleCellCount + 2 * virtualizationThreshold;
    }
    protected int getBottomVisibleCellIndex() { return topVisibleCellIndex + visibleCellCount - 1; }
    /**
     * This can run past the last cell index, so callers clamp it to getCellsCount() - 1.
     */
    protected int getBottomVirtualCellIndex() { return topVisibleCellIndex + visibleCellCount - 1 + virtualizationThreshold; }

    protected int getRawVerticalOffset() { return rawVerticalOffset; }
    protected int getViewportHeight() { return viewportHeight; }

    protected void setVirtualizationThreshold(int value) {
        virtualizationThreshold = value;
    }

    public void setCellMinHeight(int cellMinHeight) {
        this.cellMinHeight = cellMinHeight;
    }

    @Override
    public void setViewInfo(T viewInfo) {
        super.setViewInfo(viewInfo);
        cellsCount = viewInfo.getTimeIntervalCount();
    }

    public void updateAvailableHeight(int height, int vOffset) {
        viewportHeight = height;
        // The cache is cleared before the index math below so getCellHeight recomputes against the
        // new height.
        actualCellHeight = -1;

        rawVerticalOffset = vOffset;
        // Integer division picks the cell containing the offset, e.g. offset 250 with 100-high
        // cells gives index 2.
        topVisibleCellIndex = vOffset / getCellHeight();
        //NOTE: for ceil, else 0.3 -> 0 and for cells not visible
        visibleCellCount = (int) Math.ceil(height / (float) getCellHeight());
    }

    @Override
    public void updateVerticalOffset(int scrollY) {
        // The raw offset is stored even when the cell does not change, because hit testing adds it
        // to y.
        rawVerticalOffset = scrollY;

        // Scrolling within the same cell leaves every index unchanged, so no callback is made.
        int cellOffset = scrollY / getCellHeight();
        if (topVisibleCellIndex == cellOffset)
            return;

        // The old bounds must be read before topVisibleCellIndex changes, since all four are
        // derived from it; the visible count and threshold stay the same.
        int lastTopIndex = getTopVisibleCellIndex();
        int lastTopVirtualIndex = getTopVirtualCellIndex();
        int lastBottomIndex = getBottomVisibleCellIndex();
        int lastBottomVirtualIndex = getBottomVirtualCellIndex();
        topVisibleCellIndex = cellOffset;
        onTopVisibleCellIndexChanged(lastTopIndex, lastTopVirtualIndex, lastBottomIndex, lastBottomVirtualIndex);
    }

    protected abstract void onTopVisibleCellIndexChanged(int oldTopVisibleIndex, int oldTopVirtualIndex, int oldBottomVisibleIndex, int oldBottomVirtualIndex);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width is handled here; any other mode falls back to the superclass
        // measuring.
        if (widthMode != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int avWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height covers every cell, not just the viewport, so the panel spans its whole
        // scrollable length.
        int height = getCellsCount() * getCellHeight();
        setMeasuredDimension(avWidth, height);

        // Each child is offered the full width and one cell height; the subclass decides how
        // strictly to apply them.
        getViewLayoutManager().measureAll(this,
                MeasureSpec.makeMeasureSpec(avWidth, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(getCellHeight(), MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void managerMeasureChild(View childView, int widthMeasureSpec, int heightMeasureSpec) {
        // Every child must carry a logicalIndex tag, which keys the visible-views map.
        int logicalIndex = (Integer) childView.getTag(R.id.logicalIndex);
        View view = getVisibleViews().get(logicalIndex);
        // A new or different view for this index is bound, recorded and swapped into the
        // hierarchy. The InLayout variants add and remove without triggering a layout request
        // during measure.
        if (view == null || !view.equals(childView)) {
            getViewProviderContainer().bindView(childView);

            getVisibleViews().put(logicalIndex, childView);

            if (view != null)
                removeViewInLayout(view);
            addViewInLayout(childView, -1, null, true);
        }

        measureChildCore(childView, widthMeasureSpec, heightMeasureSpec);
    }

    protected abstract void measureChildCore(View child, int widthMeasureSpec, int heightMeasureSpec);

    @Override
    protected void managerLayoutChild(View child, int left, int top, int right, int bottom) {
        layoutChildCore(child, left, top, right, bottom);
    }

    protected abstract void layoutChildCore(View child, int left, int top, int right, int bottom);
}
