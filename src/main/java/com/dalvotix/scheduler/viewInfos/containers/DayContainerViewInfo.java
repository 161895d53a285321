/*
 * Groups what one day needs: an optional header provider container, all-day cell and appointment
 * containers, day cell and appointment containers, a logical index and a today flag. Recycling
 * takes the children in a fixed order (all-day cells, all-day appointments, day cells, day
 * appointments, header) and then recycles the base Recyclable state.
 */
package com.dalvotix.scheduler.viewInfos.containers;

import com.dalvotix.scheduler.providers.ViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.Recyclable;

public class DayContainerViewInfo extends Recyclable {
    private ViewProviderContainer headerViewProviderContainer;
    private CellContainerViewInfo allDayCellContainer;
    private AppointmentContainerViewInfo allDayAppointmentContainer;
    private CellContainerViewInfo dayCellContainer;
    private AppointmentContainerViewInfo dayAppointmentContainer;
    /**
     * Stays 0 until setLogicalIndex is called.
     */
    private int logicalIndex;
    /**
     * Stays false until setIsToday is called; it is read through isToday.
     */
    private boolean isToday;

    public int getLogicalIndex() {
        return logicalIndex;
    }

    public void setLogicalIndex(int logicalIndex) {
        this.logicalIndex = logicalIndex;
    }

    public boolean isToday() {
        return isToday;
    }

    public CellContainerViewInfo getAllDayCellContainer() {
        return allDayCellContainer;
    }

    public void setAllDayCellContainer(CellContainerViewInfo allDayCellContainer) {
        this.allDayCellContainer = allDayCellContainer;
    }

    public AppointmentContainerViewInfo getAllDayAppointmentContainer() {
        return allDayAppointmentContainer;
    }

    public void setAllDayAppointmentContainer(AppointmentContainerViewInfo allDayAppointmentContainer) {
        this.allDayAppointmentContainer = allDayAppointmentContainer;
    }

    public CellContainerViewInfo getDayCellContainer() {
        return dayCellContainer;
    }

    public void setDayCellContainer(CellContainerViewInfo dayCellContainer) {
        this.dayCellContainer = dayCellContainer;
    }

    public AppointmentContainerViewInfo getDayAppointmentContainer() {
        return dayAppointmentContainer;
    }

    public void setDayAppointmentContainer(AppointmentContainerViewInfo dayAppointmentContainer) {
        this.dayAppointmentContainer = dayAppointmentContainer;
    }

    public ViewProviderContainer getHeaderViewProviderContainer() {
        return headerViewProviderContainer;
    }

    public void setHeaderViewProviderContainer(ViewProviderContainer viewProviderContainer) {
        this.headerViewProviderContainer = viewProviderContainer;
    }

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    @Override
    public void recycle() {
        // The all-day containers and the header are optional and skipped when null, but the day
        // cell and day appointment containers are recycled unconditionally, so both must be set
        // before recycle.
        if(allDayCellContainer != null) {
            allDayCellContainer.recycle();
        }

        if(allDayAppointmentContainer != null) {
            allDayAppointmentContainer.recycle();
        }

        dayCellContainer.recycle();
        dayAppointmentContainer.recycle();

        if(headerViewProviderContainer != null) {
            headerViewProviderContainer.recycle();
        }
        super.recycle();
    }
}
