package com.dalvotix.scheduler.helpers;

import android.graphics.Rect;

/**
 * A rectangle defined by its left, top, width and height, unlike Rect's right and bottom edges.
 */
public final class Rectangle {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public Rectangle(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public Rectangle(Rect rect) {
        this(rect.left, rect.top, rect.width(), rect.height());
    }

    public static Rectangle fromLTRB(int left, int top, int right, int bottom) {
        return new Rectangle(left, top, right - left, bottom - top);
    }

    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }

    /**
     * The left and top edges are inside, the right and bottom edges outside.
     */
    public boolean contains(int x, int y) {
        return x >= left && x < right() && y >= top && y < bottom();
    }
}
