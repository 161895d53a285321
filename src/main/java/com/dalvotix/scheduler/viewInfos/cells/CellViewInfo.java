package com.dalvotix.scheduler.viewInfos.cells;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;

/**
 * A cell, whose bottom border may have its own color.
 */
public class CellViewInfo extends ItemViewInfo {
    private int bottomBorderColor;

    public int getBottomBorderColor() {
        return bottomBorderColor;
    }

    public void setBottomBorderColor(int bottomBorderColor) {
        this.bottomBorderColor = bottomBorderColor;
    }
}
