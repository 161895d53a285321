package com.dalvotix.scheduler.helpers;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.StringTokenizer;

/**
 * TextHelper contains static functions for text manipulation.
 */
public class TextHelper {
    /**
     * Measures text wrapped to the available width.
     * @return Size containing the width and corresponding text height. Returned width is the greater of the available width and the width of the longest word.
     */
    public static Size measureText(String text, TextPaint textPainter, int availableWidth, Layout.Alignment alignment) {
        return measureTextCore(text, textPainter, availableWidth, alignment, false);
    }

    public static Size measureText(String text, TextPaint textPainter, int availableWidth) {
        return measureTextCore(text, textPainter, availableWidth, Layout.Alignment.ALIGN_NORMAL, false);
    }

    /**
     * Measures text wrapped to the narrowest width among the available width and the word widths.
     * @return Size containing that width and corresponding text height. Returned width is less than or equal to source width.
     */
    public static Size measureTextExact(String text, TextPaint textPainter, int availableWidth) {
        return measureTextCore(text, textPainter, availableWidth, Layout.Alignment.ALIGN_NORMAL, true);
    }

    /**
     * Measure text without text wrapping.
     * @return Size of the entire text without wrapping.
     */
    public static Size measureString(String text, TextPaint textPaint) {
        return measureString(text, textPaint, Layout.Alignment.ALIGN_NORMAL);
    }

    public static Size measureString(String text, TextPaint textPaint, Layout.Alignment alignment) {
        // Passing -1 for both limits leaves the result unclamped.
        return measureString(text, textPaint, -1, -1, alignment);
    }

    /**
     * Measure text with confined dimensions.
     * @param availableWidth Set -1 if width isn't restricted
     * @param availableHeight Set -1 if height isn't restricted
     */
    public static Size measureString(String text, TextPaint textPaint, int availableWidth, int availableHeight, Layout.Alignment alignment) {
        // Rounds the single-line width up to a whole pixel, so the layout below does not wrap.
        int textWidth = (int) Math.ceil(textPaint.measureText(text));
        StaticLayout textLayout = getStaticLayout(text, textPaint, textWidth, alignment);
        int textHeight = textLayout.getHeight();
        // -1 means no limit, so the measured value is used as the limit.
        if (availableWidth == -1)
            availableWidth = textWidth;
        if (availableHeight == -1)
            availableHeight = textHeight;

        // Each dimension is clamped separately to its limit.
        return new Size(Math.min(textWidth, availableWidth), Math.min(textHeight, availableHeight));
    }

    /**
     * @param measureMinWidth True to shrink the width to the narrowest word, false to widen it to the longest word
     */
    private static Size measureTextCore(String text, TextPaint textPainter, int availableWidth, Layout.Alignment alignment, boolean measureMinWidth) {
        // Null text or a non-positive width yields a zero size, and no layout is built.
        if (text == null || availableWidth <= 0)
            return new Size(0, 0);

        // Words are split on whitespace only.
        StringTokenizer st = new StringTokenizer(text);

        // Text that is empty or only whitespace has no tokens, so the width stays availableWidth.
        int maxTextWidth = availableWidth;

        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            // For example, with availableWidth 100 and words measuring 40 and 130, the exact mode
            // gives 40 and the normal mode gives 130.
            if (measureMinWidth)
                maxTextWidth = Math.min(maxTextWidth, (int) Math.ceil(textPainter.measureText(word)));
            else
                maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(textPainter.measureText(word)));
        }

        // The layout wraps at the chosen width, so its height is the height of the wrapped text.
        StaticLayout textLayout = getStaticLayout(text, textPainter, maxTextWidth, alignment);
        return new Size(maxTextWidth, textLayout.getHeight());
    }

    @Deprecated
    private static StaticLayout getStaticLayout(CharSequence source, TextPaint paint, int maxTextWidth, Layout.Alignment alignment) {
        // The StaticLayout constructor is deprecated from API 23; newer devices use the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return StaticLayout.Builder.obtain(source, 0, source.length(), paint, maxTextWidth).setAlignment(alignment).build();
        else
            return new StaticLayout(source, paint, maxTextWidth, alignment, 1.0f, 0, false);
    }
}
