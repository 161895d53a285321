package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalvotix.scheduler.helpers.PaintHelper;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.cells.CellViewInfo;

/**
 * A day time cell: background and borders, with the bottom border in the cell's bottom border
 * color, and no content.
 */
public class CellView extends ItemView {
    private Paint bottomBorderPainter;

    public CellView(Context context) {
        super(context);
    }

    @Override
    public CellViewInfo getViewInfo() {
        return (CellViewInfo)super.getViewInfo();
    }

    @Override
    public void setViewInfo(ItemViewInfo viewInfo) {
        super.setViewInfo(viewInfo);
        bottomBorderPainter = PaintHelper.createPaint(getViewInfo().getBottomBorderColor());
    }

    @Override
    protected void drawBottomBorder(Canvas canvas) {
        drawBottomBorder(canvas, bottomBorderPainter);
    }

    @Override
    protected void drawViewContent(Canvas canvas) {
    }
}
