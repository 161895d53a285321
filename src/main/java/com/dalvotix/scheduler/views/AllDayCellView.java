package com.dalvotix.scheduler.views;

import android.content.Context;

/**
 * A day's cell in the all-day row, drawn like a time cell.
 */
public class AllDayCellView extends CellView {
    public AllDayCellView(Context context) {
        super(context);
    }
}
