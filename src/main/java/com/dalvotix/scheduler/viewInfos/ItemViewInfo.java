package com.dalvotix.scheduler.viewInfos;

/**
 * Drawing state shared by all item views: back and border colors, and the content padding and
 * border thickness as int[4] in Bounds' left, top, right, bottom order.
 */
public class ItemViewInfo extends Recyclable {
    private int backColor;
    private int borderColor;
    public final int[] contentPadding = new int[4];
    public final int[] borderThickness = new int[4];

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }
}
