/*
 * Time-ruler column of cells that uses TimeRulerCellViewStub as a placeholder and is sized from
 * its view info rather than by the base class.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.viewInfos.containers.TimeRulerCellContainerViewInfo;
import com.dalvotix.scheduler.views.stubs.TimeRulerCellViewStub;

public class TimeRulerPanel extends CellPanelBase<TimeRulerCellContainerViewInfo> {
    public TimeRulerPanel(Context context, ViewLayoutManager viewLayoutManager) {
        super(context, viewLayoutManager, 0);
    }

    @Override
    protected View createViewStub(int itemIndex, int backColor) {
        return new TimeRulerCellViewStub(getContext(), backColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measurement runs first, then its size is replaced. The width comes from the
        // view info and the height is the cell count times the cell height, for example 48 cells
        // of 40 px give 1920 px. A view info must already be set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getViewInfo().getTimeRulerWidth(), getCellsCount()*getCellHeight());
    }
}
