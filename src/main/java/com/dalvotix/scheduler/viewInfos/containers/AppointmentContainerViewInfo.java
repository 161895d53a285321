/*
 * Scrollable container of appointment view infos that also holds the list of appointment
 * positions; recycling recycles every position, then the inherited container state.
 */
package com.dalvotix.scheduler.viewInfos.containers;

import com.dalvotix.scheduler.viewInfos.ScrollableItemContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentPositionViewInfo;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentViewInfo;

import java.util.ArrayList;

public class AppointmentContainerViewInfo extends ScrollableItemContainerViewInfo<AppointmentViewInfo> {
    private ArrayList<AppointmentPositionViewInfo> appointmentPositions;

    public ArrayList<AppointmentPositionViewInfo> getAppointmentPositions() {
        return appointmentPositions;
    }

    public void setAppointmentPositions(ArrayList<AppointmentPositionViewInfo> appointmentPositions) {
        this.appointmentPositions = appointmentPositions;
    }

    @Override
    public void recycle() {
        // The list must be set before recycle; only its entries are recycled and the list itself
        // stays in the field, and an empty list goes straight to super.recycle.
        for (AppointmentPositionViewInfo pos :
                appointmentPositions) {
                pos.recycle();
        }
        super.recycle();
    }
}
