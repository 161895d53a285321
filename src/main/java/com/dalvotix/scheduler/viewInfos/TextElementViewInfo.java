/*
 * Holds one piece of text and how to draw it; AppointmentView builds its text paint from this and
 * reads the text back when it draws. The setters only store what they are given and check nothing.
 */
package com.dalvotix.scheduler.viewInfos;

import android.graphics.Typeface;

/**
 * A text with its color, size in pixels and typeface.
 */
public class TextElementViewInfo extends Recyclable {
    private String text;
    private int textColor;
    private float textSize;
    private Typeface typeface;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
