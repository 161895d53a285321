/*
 * Cell view info that adds a day-number text element and an alternate background color; setting
 * the border color also sets the bottom border, and recycling releases the text element when one
 * is present.
 */
package com.dalvotix.scheduler.viewInfos.cells;

import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;

public class DayNumberCellViewInfo extends CellViewInfo {
    private TextElementViewInfo dayNumberTextElement;
    private int alternateBackgroundColor;

    public TextElementViewInfo getDayNumberTextElement() {
        return dayNumberTextElement;
    }

    public void setDayNumberTextElement(TextElementViewInfo textElement) {
        dayNumberTextElement = textElement;
    }

    public int getAlternateBackgroundColor() {
        return alternateBackgroundColor;
    }

    public void setAlternateBackgroundColor(int color) {
        alternateBackgroundColor = color;
    }

    @Override
    public void setBorderColor(int borderColor) {
        super.setBorderColor(borderColor);
        // Keeps the bottom border in step with the general border, so one call sets both colors.
        setBottomBorderColor(borderColor);
    }

    @Override
    public void recycle() {
        if(dayNumberTextElement != null)
            dayNumberTextElement.recycle();
        super.recycle();
    }
}
