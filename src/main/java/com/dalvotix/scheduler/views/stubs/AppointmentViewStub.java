/*
 * Placeholder appointment view that fills itself with one colour: opaque mid grey, unless a
 * non-zero colour is passed.
 */
package com.dalvotix.scheduler.views.stubs;

import android.content.Context;
import android.graphics.Color;

public class AppointmentViewStub extends SchedulerViewStubBase {

    public AppointmentViewStub(Context context) {
        super(context);
    }

    public AppointmentViewStub(Context context, int backColor) {
        super(context, backColor);
    }

    @Override
    protected int getDefaultBackColor() {
        // Darker than the cell stub's default, so appointments stand out over cells.
        return Color.argb(255, 170, 170, 170);
    }
}
