/*
 * Named ArrayList of appointment positions whose two constructors forward to ArrayList's default
 * and initial-capacity constructors.
 */
package com.dalvotix.scheduler.viewInfos.appointments;

import java.util.ArrayList;

public class AppointmentPositionViewInfos extends ArrayList<AppointmentPositionViewInfo> {
    public AppointmentPositionViewInfos() {
        super();
    }

    public AppointmentPositionViewInfos(int initialCapacity) {
        super(initialCapacity);
    }
}
