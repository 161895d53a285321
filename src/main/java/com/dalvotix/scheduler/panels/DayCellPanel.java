/*
 * Day-view cell panel whose only own behavior is creating a CellViewStub with the given back color
 * as a placeholder; everything else is inherited from CellPanelBase.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.viewInfos.containers.CellContainerViewInfo;
import com.dalvotix.scheduler.views.stubs.CellViewStub;

public class DayCellPanel extends CellPanelBase<CellContainerViewInfo> {
    public DayCellPanel(Context context, ViewLayoutManager viewLayoutManager, int logicalIndex) {
        super(context, viewLayoutManager, logicalIndex);
    }
    @Override
    protected View createViewStub(int itemIndex, int backColor) {
        return new CellViewStub(getContext(), backColor);
    }
}
