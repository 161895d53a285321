package com.dalvotix.scheduler.views.interop;

import com.dalvotix.scheduler.viewInfos.containers.WeekContainerViewInfo;

import java.util.ArrayList;

public interface NativeMonthViewInterop {
    WeekContainerViewInfo[] requestWeekContainers(int firstWeekOffset);
    /**
     * The number of appointments that fit in a cell is a double and may be fractional.
     */
    ArrayList<WeekContainerViewInfo> updateAppointmentViewPort(double appointmentsCountInCell);
    void requestReset();
}
