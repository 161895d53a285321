package com.dalvotix.dxcore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Stand-in for DXNativeView, the base of the scheduler views in the maker's core library, which
 * can't be had here: a ViewGroup with the constructor that ViewBase calls.
 */
public abstract class DXNativeView extends ViewGroup {
    public DXNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
