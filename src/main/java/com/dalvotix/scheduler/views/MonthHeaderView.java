package com.dalvotix.scheduler.views;

import android.content.Context;

/**
 * A day-of-week header of the month view. MonthViewHeaderPanel measures it at most the view's
 * height, so, like every HeaderView whose height is not exact, it takes its text's height.
 */
public class MonthHeaderView extends HeaderView {
    public MonthHeaderView(Context context) {
        super(context);
    }
}
