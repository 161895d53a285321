/*
 * Loads the watermark bitmap, shrinks it by the screen density and draws it at about half opacity.
 * ViewBase reads getDesiredSize to lay it out in the centre.
 */
package com.dalvotix.scheduler.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.helpers.Size;

public class WatermarkView extends View {
    private BitmapDrawable drawable;
    private Size desiredSize;

    public WatermarkView(Context context) {
        super(context);

        // The cast requires the watermark resource to be a bitmap drawable.
        drawable = (BitmapDrawable) this.getResources().getDrawable(R.drawable.watermark, null);
        calcDesiredSize();
    }

    public Size getDesiredSize(){
        return desiredSize;
    }

    @Override
    protected void onDraw(Canvas canvas) { drawable.draw(canvas); }

    private void calcDesiredSize() {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        float density = getResources().getDisplayMetrics().density;
        // Dividing by density and adding 0.5 rounds to the nearest integer: 300 px at density 3
        // gives 100.
        desiredSize = new Size((int)(w / density + 0.5f), (int)(h / density + 0.5f));

        // These bounds make the bitmap draw scaled into that box at the view's origin.
        drawable.setBounds(0, 0, desiredSize.width, desiredSize.height);
        // An alpha of 127 out of 255 draws it at roughly half opacity.
        drawable.setAlpha(127);
    }
}
