/*
 * Builds anti-aliased paints and draws rectangles and wrapped text onto a canvas. drawText lays
 * the text out at the given wrap width, draws it clipped to the available area, and returns the
 * part of that area left below the text.
 */
package com.dalvotix.scheduler.helpers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dalvotix.scheduler.viewInfos.TextElementViewInfo;

public final class PaintHelper {
    public static TextPaint createTextPaint(TextElementViewInfo viewInfo) {
        // A null view info yields a null paint.
        if (viewInfo == null)
            return null;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(viewInfo.getTextColor());
        textPaint.setTextSize(viewInfo.getTextSize());
        textPaint.setTypeface(viewInfo.getTypeface());
        return textPaint;
    }

    public static Paint createPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        return paint;
    }

    public static void drawRectangle(Canvas canvas, Paint paint, int left, int top, int width, int height) {
        canvas.drawRect(left, top, left + width, top + height, paint);
    }

    public static Rectangle drawText(Canvas canvas, TextPaint textPainter, Rect availableTextArea, String text, int maxTextWidth, Layout.Alignment alignment) {
        if (text == null)
            return new Rectangle(availableTextArea);
        float measuredTextWidth = textPainter.measureText(text);
        // ALIGN_OPPOSITE anchors a maxTextWidth-wide box to the right edge, e.g. right 200 and
        // width 80 start it at 120; other alignments start at the area's left edge.
        int leftTextPosition = alignment == Layout.Alignment.ALIGN_OPPOSITE ? availableTextArea.right - maxTextWidth : availableTextArea.left;
        int textWidth = alignment == Layout.Alignment.ALIGN_OPPOSITE ? maxTextWidth : availableTextArea.width();
        if (alignment == Layout.Alignment.ALIGN_CENTER)
            leftTextPosition += (int) ((textWidth - measuredTextWidth) / 2);

        // Saving first lets restore undo the translate and clip, so later drawing is unaffected.
        canvas.save();
        canvas.translate(leftTextPosition, availableTextArea.top);
        // Lines past the area's height are cut off.
        canvas.clipRect(0, 0, textWidth, availableTextArea.height());

        StaticLayout textLayout = getStaticLayout(text, textPainter, maxTextWidth, alignment);
        textLayout.draw(canvas);

        canvas.restore();
        // The remaining height can go negative when the text is taller than the area.
        return new Rectangle(availableTextArea.left, availableTextArea.top + textLayout.getHeight(), availableTextArea.width(), availableTextArea.height() - textLayout.getHeight());
    }

    public static Rectangle drawText(Canvas canvas, TextPaint textPainter, Rect availableTextArea, String text, int maxTextWidth) {
        return drawText(canvas, textPainter, availableTextArea, text, maxTextWidth, Layout.Alignment.ALIGN_NORMAL);
    }

    @Deprecated
    private static StaticLayout getStaticLayout(CharSequence source, TextPaint paint, int maxTextWidth, Layout.Alignment alignment) {
        // Older versions use the constructor with a line spacing multiplier of 1, no extra spacing
        // and no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return StaticLayout.Builder.obtain(source, 0, source.length(), paint, maxTextWidth).setAlignment(alignment).build();
        else
            return new StaticLayout(source, paint, maxTextWidth, alignment, 1.0f, 0, false);
    }
}
