/*
 * Draws one time ruler cell: the base drawing with opaque forced to false, a delimiter strip at
 * the bottom-right corner, and time text aligned to the opposite edge. setViewInfo builds both
 * paints from the view info. onLayout then measures the text, and drawViewContent paints the text
 * only once that measurement exists.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;

import com.dalvotix.scheduler.helpers.PaintHelper;
import com.dalvotix.scheduler.helpers.Size;
import com.dalvotix.scheduler.helpers.TextHelper;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;
import com.dalvotix.scheduler.viewInfos.timeruler.TimeRulerCellViewInfo;

public class TimeRulerCellView extends ItemView {
    private Paint delimiterPainter;
    private TextPaint timeTextPaint;
    /**
     * Holds the size of the text as measured on the most recent layout pass; it stays null until
     * the first layout after setViewInfo.
     */
    private Size maxTextSize;

    public TimeRulerCellView(Context context) {
        super(context);
    }

    @Override
    public TimeRulerCellViewInfo getViewInfo() {
        return (TimeRulerCellViewInfo)super.getViewInfo();
    }

    @Override
    public void setViewInfo(ItemViewInfo timeRulerCellViewInfo) {
        super.setViewInfo(timeRulerCellViewInfo);
        delimiterPainter = PaintHelper.createPaint(getViewInfo().getDelimiterColor());
        timeTextPaint = PaintHelper.createTextPaint(getViewInfo().getTimeTextElement());
    }

    private String getText() {
        TimeRulerCellViewInfo viewInfo = getViewInfo();
        // A missing view info or text element gives an empty string, so measuring and drawing
        // never receive null from here.
        if (viewInfo == null)
            return "";
        TextElementViewInfo timeTextElement = viewInfo.getTimeTextElement();
        return timeTextElement == null ? "" : timeTextElement.getText();
    }

    @Override
    protected void drawView(Canvas canvas, boolean opaque) {
        // Passes false for opaque, whatever value the caller gave.
        super.drawView(canvas, false);

        int delimiterWidth = getViewInfo().getDelimiterWidth();
        int delimiterHeight = getViewInfo().getDelimiterHeight();

        // The corner offsets subtract the delimiter size from the view size: a 100x40 cell with a
        // 20x1 delimiter gives 80 and 39.
        PaintHelper.drawRectangle(canvas, delimiterPainter,
                this.getWidth() - delimiterWidth, this.getHeight() - delimiterHeight,
                delimiterWidth, delimiterHeight);
    }


    @Override
    protected void drawViewContent(Canvas canvas) {
        // Skipped until onLayout has measured the text, so no text is drawn before the first
        // layout.
        if (maxTextSize != null) {
            PaintHelper.drawText(
                    canvas,
                    timeTextPaint,
                    getContentRect(),
                    getText(),
                    maxTextSize.width,
                    Layout.Alignment.ALIGN_OPPOSITE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A null paint means setViewInfo has not run yet, so there is nothing to measure.
        if (timeTextPaint == null)
            return;
        // The size reflects the text held at this layout pass; drawViewContent reuses it until the
        // next layout.
        maxTextSize = TextHelper.measureString(getText(), timeTextPaint, Layout.Alignment.ALIGN_OPPOSITE);
    }
}
