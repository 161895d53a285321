/*
 * Abstract header view info built on the day-number cell that adds text spacing and a week-day
 * text element; recycling releases that element when present, then the day-number element through
 * the parent class.
 */
package com.dalvotix.scheduler.viewInfos.headers;

import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;
import com.dalvotix.scheduler.viewInfos.cells.DayNumberCellViewInfo;

public abstract class HeaderViewInfo extends DayNumberCellViewInfo {
    private int textSpacing;
    private TextElementViewInfo weekDayTextElement;

    protected HeaderViewInfo() {
    }

    public int getTextSpacing() {
        return textSpacing;
    }

    public void setTextSpacing(int textSpacing) {
        this.textSpacing = textSpacing;
    }

    public TextElementViewInfo getWeekDayTextElement() {
        return weekDayTextElement;
    }

    public void setWeekDayTextElement(TextElementViewInfo textElement) {
        weekDayTextElement = textElement;
    }

    @Override
    public void recycle() {
        // The null check lets a header with no week-day element still be recycled.
        if(weekDayTextElement != null)
            weekDayTextElement.recycle();
        super.recycle();
    }
}
