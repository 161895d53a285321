package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;

import com.dalvotix.scheduler.helpers.Bounds;
import com.dalvotix.scheduler.helpers.PaintHelper;
import com.dalvotix.scheduler.helpers.Rectangle;
import com.dalvotix.scheduler.helpers.TextHelper;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;
import com.dalvotix.scheduler.viewInfos.headers.HeaderViewInfo;

/**
 * A date header or the time ruler header: the day-number text, then the week-day text, each drawn
 * only where set, textSpacing apart and centred.
 */
public class HeaderView extends ItemView {
    private TextPaint dayNumberTextPaint;
    private TextPaint weekDayTextPaint;

    public HeaderView(Context context) {
        super(context);
    }

    @Override
    public HeaderViewInfo getViewInfo() {
        return (HeaderViewInfo)super.getViewInfo();
    }

    @Override
    public void setViewInfo(ItemViewInfo viewInfo) {
        super.setViewInfo(viewInfo);
        dayNumberTextPaint = PaintHelper.createTextPaint(getViewInfo().getDayNumberTextElement());
        weekDayTextPaint = PaintHelper.createTextPaint(getViewInfo().getWeekDayTextElement());
        requestLayout();
    }

    /**
     * Unless the height is exact, the header takes the height of its texts plus padding and
     * borders.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || getViewInfo() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        HeaderViewInfo viewInfo = getViewInfo();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - Bounds.getLeft(viewInfo.contentPadding) - Bounds.getRight(viewInfo.contentPadding)
                - Bounds.getLeft(viewInfo.borderThickness) - Bounds.getRight(viewInfo.borderThickness);
        int dayNumberHeight = measureTextHeight(viewInfo.getDayNumberTextElement(), dayNumberTextPaint, contentWidth);
        int weekDayHeight = measureTextHeight(viewInfo.getWeekDayTextElement(), weekDayTextPaint, contentWidth);
        int height = dayNumberHeight + weekDayHeight
                + (dayNumberHeight != 0 && weekDayHeight != 0 ? viewInfo.getTextSpacing() : 0)
                + Bounds.getTop(viewInfo.contentPadding) + Bounds.getBottom(viewInfo.contentPadding)
                + Bounds.getTop(viewInfo.borderThickness) + Bounds.getBottom(viewInfo.borderThickness);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private static int measureTextHeight(TextElementViewInfo textElement, TextPaint textPaint, int width) {
        if (textElement == null)
            return 0;
        return TextHelper.measureText(textElement.getText(), textPaint, width).height;
    }

    /**
     * The width of the box that drawText lays the text out in. drawText centres the text itself,
     * so a box as wide as the text, like the time ruler's, leaves the layout's centring nothing to
     * add.
     */
    private static int measureTextWidth(String text, TextPaint textPaint) {
        return text == null ? 0 : TextHelper.measureString(text, textPaint).width;
    }

    @Override
    protected void drawViewContent(Canvas canvas) {
        Rect rect = getContentRect();
        TextElementViewInfo dayNumber = getViewInfo().getDayNumberTextElement();
        if (dayNumber != null) {
            Rectangle rest = PaintHelper.drawText(canvas, dayNumberTextPaint, rect, dayNumber.getText(), measureTextWidth(dayNumber.getText(), dayNumberTextPaint), Layout.Alignment.ALIGN_CENTER);
            rect.top = rest.top + getViewInfo().getTextSpacing();
        }
        TextElementViewInfo weekDay = getViewInfo().getWeekDayTextElement();
        if (weekDay != null)
            PaintHelper.drawText(canvas, weekDayTextPaint, rect, weekDay.getText(), measureTextWidth(weekDay.getText(), weekDayTextPaint), Layout.Alignment.ALIGN_CENTER);
    }
}
