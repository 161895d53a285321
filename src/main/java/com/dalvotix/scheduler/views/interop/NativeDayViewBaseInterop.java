/*
 * Lets a day view request day containers from an offset and report its top row index.
 */
package com.dalvotix.scheduler.views.interop;

import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;

public interface NativeDayViewBaseInterop {

    DayContainerViewInfo[] requestContainers(int firstDayOffset);

    void dayViewTopRowIndexChanged(double topRowIndex);
}
