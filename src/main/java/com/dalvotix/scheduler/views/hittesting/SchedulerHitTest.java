/*
 * Kinds of scheduler element a hit test can report in SchedulerHitInfo.
 */
package com.dalvotix.scheduler.views.hittesting;

import androidx.annotation.Keep;

@Keep
public enum SchedulerHitTest {
    Cell,
    Appointment,
    AllDayAreaCell,
    AllDayAreaAppointment,
    DayHeader,
    TimeRulerCell,
    TimeRulerHeader,
}
