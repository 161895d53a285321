/*
 * Groups one week's month cell container and appointment container with a logical index; recycling
 * recycles the cell container, then the appointment container, then the base state.
 */
package com.dalvotix.scheduler.viewInfos.containers;

import com.dalvotix.scheduler.viewInfos.Recyclable;

public class WeekContainerViewInfo extends Recyclable {
    private CellContainerViewInfo monthCellContainer;
    private AppointmentContainerViewInfo dayAppointmentContainer;
    private int logicalIndex;

    public int getLogicalIndex() {
        return logicalIndex;
    }

    public CellContainerViewInfo getMonthCellContainer() {
        return monthCellContainer;
    }

    public AppointmentContainerViewInfo getDayAppointmentContainer() {
        return dayAppointmentContainer;
    }

    public void setLogicalIndex(int logicalIndex) {
        this.logicalIndex = logicalIndex;
    }

    public void setMonthCellContainer(CellContainerViewInfo dayCellContainers) {
        this.monthCellContainer = dayCellContainers;
    }

    public void setDayAppointmentContainer(AppointmentContainerViewInfo dayAppointmentContainer) {
        this.dayAppointmentContainer = dayAppointmentContainer;
    }

    @Override
    public void recycle() {
        // Both containers are recycled without null checks, so both setters must have run before
        // recycle, unlike the optional all-day parts of DayContainerViewInfo.
        monthCellContainer.recycle();
        dayAppointmentContainer.recycle();
        super.recycle();
    }
}
