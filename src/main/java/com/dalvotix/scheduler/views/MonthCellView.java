/*
 * Draws the month view's day cell: setViewInfo builds a text paint from the info's day-number
 * element, and drawViewContent lays that text out inside the content rectangle, or draws nothing
 * when the element is absent.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;

import com.dalvotix.scheduler.helpers.PaintHelper;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;
import com.dalvotix.scheduler.viewInfos.cells.DayNumberCellViewInfo;

/**
 * A day of the month view: a cell with its day number at the top of the content.
 */
public class MonthCellView extends CellView {
    private TextPaint dayNumberTextPaint;

    public MonthCellView(Context context) {
        super(context);
    }

    @Override
    public DayNumberCellViewInfo getViewInfo() {
        return (DayNumberCellViewInfo)super.getViewInfo();
    }

    @Override
    public void setViewInfo(ItemViewInfo viewInfo) {
        super.setViewInfo(viewInfo);
        // The paint is built after super.setViewInfo so that getViewInfo already returns the new
        // info, and the cast there needs a DayNumberCellViewInfo.
        dayNumberTextPaint = PaintHelper.createTextPaint(getViewInfo().getDayNumberTextElement());
    }

    @Override
    protected void drawViewContent(Canvas canvas) {
        TextElementViewInfo dayNumber = getViewInfo().getDayNumberTextElement();
        if (dayNumber == null)
            return;
        Rect rect = getContentRect();
        // The layout box spans the whole content width, where HeaderView passes only the text's
        // own width.
        PaintHelper.drawText(canvas, dayNumberTextPaint, rect, dayNumber.getText(), rect.width());
    }
}
