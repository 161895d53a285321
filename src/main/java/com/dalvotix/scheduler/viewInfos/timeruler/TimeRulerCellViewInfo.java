package com.dalvotix.scheduler.viewInfos.timeruler;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;

/**
 * Provides information about a scheduler time ruler cell.
 */
public class TimeRulerCellViewInfo extends ItemViewInfo {
    /**
     * Gets or sets the width of a time ruler cell delimiter.
     */
    public int getDelimiterWidth() {
        return delimiterWidth;
    }
    public void setDelimiterWidth(int value) {
        delimiterWidth = value;
    }
    private int delimiterWidth;

    /**
     * Gets or sets the height of a time ruler cell delimiter.
     */
    public int getDelimiterHeight() {
        return delimiterHeight;
    }

    public void setDelimiterHeight(int value) {
        delimiterHeight = value;
    }

    private int delimiterHeight;

    /**
     * Gets or sets the color of a time ruler cell delimiter.
     */
    public int getDelimiterColor() {
        return delimiterColor;
    }

    public void setDelimiterColor(int value) {
        delimiterColor = value;
    }

    private int delimiterColor;

    /**
     * Gets or sets the time ruler text element.
     */
    public TextElementViewInfo getTimeTextElement() {
        return timeTextElement;
    }

    public void setTimeTextElement(TextElementViewInfo value) {
        timeTextElement = value;
    }

    private TextElementViewInfo timeTextElement;

    @Override
    public void recycle() {
        // The text element is recycled before the base item. It must be set by now: a null element
        // throws NullPointerException and the base recycle never runs. The reference is kept
        // afterwards, so a second recycle reaches the same element again.
        timeTextElement.recycle();
        super.recycle();
    }
}
