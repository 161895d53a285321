/*
 * Placeholder header view painted flat grey that, unlike the other stubs, chooses its own height
 * when the parent leaves the height unconstrained.
 */
package com.dalvotix.scheduler.views.stubs;

import android.content.Context;
import android.graphics.Color;

public class HeaderViewStub extends SchedulerViewStubBase {
    public HeaderViewStub(Context context) {
        super(context);
    }

    public HeaderViewStub(Context context, int backColor) {
        super(context, backColor);
    }

    @Override
    protected int getDefaultBackColor() {
        return Color.argb(255, 170, 170, 170);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // With an UNSPECIFIED height the header is 40 pixels tall and takes its width from the
        // width spec's size, e.g. an exact width of 300 gives 300 by 40; other modes use View's
        // default measuring.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = 40;
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
