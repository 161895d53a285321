/*
 * Draws a current-time marker: a filled triangle at the left of the content area and a horizontal
 * bar across it, both in the view info's back color. setViewInfo must run first, because it sets
 * up the paint, and onMeasure reads markerHeight whenever the width is exact.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.TimeIndicatorViewInfo;

public class TimeIndicatorView extends ItemView {
    private Paint paint = new Paint();
    /**
     * The path and rectangle are reset or set again on every draw instead of being allocated each
     * time.
     */
    private Path markerPath = new Path();
    private RectF lineRect = new RectF();

    public TimeIndicatorView(Context context) {
        super(context);
    }

    @Override
    public TimeIndicatorViewInfo getViewInfo() {
        return (TimeIndicatorViewInfo)super.getViewInfo();
    }

    @Override
    public void setViewInfo(ItemViewInfo viewInfo) {
        super.setViewInfo(viewInfo);
        paint.setColor(viewInfo.getBackColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only an exact width is handled here; any other width mode falls back to the base
        // measurement.
        if (widthMode != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The height comes from markerHeight, whatever the height spec says.
        int height = getViewInfo().markerHeight;
        setMeasuredDimension(widthSize, height);
    }

    /**
     * This method is empty and does not call super, so the base drawView never runs for this view.
     */
    @Override
    protected void drawView(Canvas canvas, boolean opaque) {
    }

    @Override
    protected void drawViewContent(Canvas canvas) {
        Rect rect = getContentRect();
        //triangle
        markerPath.reset();
        markerPath.moveTo(rect.left, rect.top);
        // The tip sits at absolute x markerWidth, level with the vertical middle of the content
        // rect.
        markerPath.lineTo(getViewInfo().markerWidth, rect.exactCenterY());
        markerPath.lineTo(rect.left, rect.bottom);
        markerPath.lineTo(rect.left, rect.top);
        canvas.drawPath(markerPath, paint);

        //line
        int h = getViewInfo().lineHeight;
        // Float division keeps the bar centred for odd heights: with centre 10 and lineHeight 3,
        // top is 8.5 and bottom is 11.5.
        float top = rect.exactCenterY() - h / 2f;
        lineRect.set(rect.left, top, rect.right, top + h);
        canvas.drawRect(lineRect, paint);
    }
}
