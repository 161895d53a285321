/*
 * Base for views that draw a background, border strips and then subclass content from an
 * ItemViewInfo that setViewInfo must supply before drawing or measuring the content area. onDraw
 * fills the background and borders over the full bounds, then clips to the area inside border and
 * padding and delegates to drawViewContent. Left and bottom borders go through overridable hooks.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.dalvotix.scheduler.helpers.Bounds;
import com.dalvotix.scheduler.helpers.PaintHelper;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;

public abstract class ItemView extends View {

    /**
     * Shared by all subclasses and raised on each construction; nothing shown lowers it.
     */
    public static int instanceCount = 0;
    private final int screenDensity;
    private Paint borderPainter;
    private ItemViewInfo viewInfo;

    protected ItemView(Context context) {
        super(context);
        // Truncated to int: a density of 2.625 yields 2 and 0.75 yields 0.
        screenDensity = (int)context.getResources().getDisplayMetrics().density;
        instanceCount++;
    }

    protected int getBorderColor() {
        return viewInfo.getBorderColor();
    }

    protected int getScreenDensity() {
        return screenDensity;
    }

    /**
     * Insets the view by padding plus border on each side: 100×50 with padding 4 and border 1
     * gives Rect(5, 5, 95, 45).
     */
    protected Rect getContentRect() {
        int width = getWidth();
        int height = getHeight();

        int[] contentPadding = viewInfo.contentPadding;
        int[] borderThickness = viewInfo.borderThickness;

        return new Rect(Bounds.getLeft(contentPadding) + Bounds.getLeft(borderThickness),
                Bounds.getTop(contentPadding) + Bounds.getTop(borderThickness),
                width - (Bounds.getRight(contentPadding) + Bounds.getRight(borderThickness)),
                height - (Bounds.getBottom(contentPadding) + Bounds.getBottom(borderThickness)));
    }

    public ItemViewInfo getViewInfo() {
        return viewInfo;
    }

    public void setViewInfo(ItemViewInfo viewInfo) {
        this.viewInfo = viewInfo;
        // The border paint takes the colour at this call, while getBorderColor reads the view info
        // each time.
        borderPainter = PaintHelper.createPaint(viewInfo.getBorderColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas, true);
        // The save and restore pair keeps the content clip from leaking into later drawing on this
        // canvas.
        canvas.save();
        canvas.clipRect(getContentRect());
        drawViewContent(canvas);
        canvas.restore();
    }

    protected void drawView(Canvas canvas, boolean opaque) {
        canvas.drawColor(viewInfo.getBackColor());

        int[] borderThickness = viewInfo.borderThickness;
        // With no border thickness only the background is painted.
        if(Bounds.isEmpty(borderThickness))
            return;

        // drawBorder takes a width and height, not right and bottom edges.
        int width = getWidth();
        int height = getHeight();

        drawLeftBorder(canvas);
        drawBorder(canvas, 0, 0, width, Bounds.getTop(borderThickness));
        int rightBorderWidth = Bounds.getRight(borderThickness);
        drawBorder(canvas, width - rightBorderWidth, 0, rightBorderWidth, height);
        // The bottom strip runs the full width and is drawn last, so it covers the lower corners
        // of the side borders.
        drawBottomBorder(canvas);
    }

    protected void drawLeftBorder(Canvas canvas) {
        drawBorder(canvas, 0, 0, Bounds.getLeft(viewInfo.borderThickness), getHeight());
    }

    protected void drawBottomBorder(Canvas canvas) {
        drawBottomBorder(canvas, borderPainter);
    }

    /**
     * Overload lets subclasses paint the bottom strip with their own paint.
     */
    protected void drawBottomBorder(Canvas canvas, Paint bottomBorderPainter) {
        int borderHeight = Bounds.getBottom(viewInfo.borderThickness);
        PaintHelper.drawRectangle(canvas, bottomBorderPainter, 0, getHeight() - borderHeight,
                getWidth(), borderHeight);
    }

    protected abstract void drawViewContent(Canvas canvas);

    protected void drawBorder(Canvas canvas, int left, int top, int width, int height) {
        PaintHelper.drawRectangle(canvas, borderPainter, left, top, width, height);
    }
}
