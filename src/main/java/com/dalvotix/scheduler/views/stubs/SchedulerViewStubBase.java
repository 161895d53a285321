/*
 * Base for placeholder views that paint their whole area with one colour; subclasses only supply
 * the default colour.
 */
package com.dalvotix.scheduler.views.stubs;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public abstract class SchedulerViewStubBase extends View implements ViewStub {
    /**
     * Initialised after the View constructor returns, so the two-argument constructor's later
     * setBackColor call overrides this default.
     */
    int actualBackColor = getDefaultBackColor();

    public SchedulerViewStubBase(Context context) {
        super(context);
    }

    public SchedulerViewStubBase(Context context, int backColor) {
        this(context);
        setBackColor(backColor);
    }

    public void setBackColor(int backColor) {
        // A colour of 0 keeps the current colour, so passing 0 means using the default.
        if (backColor != 0)
            actualBackColor = backColor;
    }

    protected abstract int getDefaultBackColor();

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(actualBackColor);
    }
}
