/*
 * Placeholder time-ruler cell view filled with one colour: opaque light grey, or a non-zero colour
 * passed to the constructor.
 */
package com.dalvotix.scheduler.views.stubs;

import android.content.Context;
import android.graphics.Color;

public class TimeRulerCellViewStub extends SchedulerViewStubBase {
    public TimeRulerCellViewStub(Context context) {
        super(context);
    }

    public TimeRulerCellViewStub(Context context, int backColor) {
        super(context, backColor);
    }

    @Override
    protected int getDefaultBackColor() {
        return Color.argb(255, 222, 222, 222);
    }
}
