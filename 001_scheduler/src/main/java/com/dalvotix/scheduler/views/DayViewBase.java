package com.dalvotix.scheduler.views;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.views.DayViewInfoBase;
import com.dalvotix.scheduler.views.interop.NativeDayViewBaseInterop;

/**
 * Day layout: the time ruler header, date headers and all-day row on top, and the vertically
 * scrolling time cells below, all scrolled horizontally by days. Day data comes from the native
 * interop when one is set.
 */
public class DayViewBase extends ViewBase {

    public DayViewBase(Context context) {
        this(context, null);
    }

    public DayViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayViewBase(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public DayViewInfoBase getViewInfo() {
        return (DayViewInfoBase)super.getViewInfo();
    }

    private NativeDayViewBaseInterop nativeDayViewBaseInterop;
    public void setNativeDayViewBaseInterop(NativeDayViewBaseInterop nativeDayViewBaseInterop) {
        this.nativeDayViewBaseInterop = nativeDayViewBaseInterop;
    }

    /**
     * With no interop set, this returns an empty array, so callers always get a non-null result.
     */
    public DayContainerViewInfo[] requestContainers(int diff) {
        if (nativeDayViewBaseInterop != null)
            return nativeDayViewBaseInterop.requestContainers(diff);
        else
            return new DayContainerViewInfo[0];
    }

    public void updateTopRowTime(double topRowIndex) {
        if (nativeDayViewBaseInterop != null)
            nativeDayViewBaseInterop.dayViewTopRowIndexChanged(topRowIndex);
    }
}
