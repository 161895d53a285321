package com.dalvotix.scheduler.viewInfos;

/**
 * Items laid out over a column of time intervals. The interval count is the column's cell count,
 * not the number of items: an appointment container has one item per appointment.
 */
public abstract class ScrollableItemContainerViewInfo<T extends ItemViewInfo> extends ItemContainerViewInfo<T> {
    private int timeIntervalCount;

    public int getTimeIntervalCount() {
        return timeIntervalCount;
    }

    public void setTimeIntervalCount(int timeIntervalCount) {
        this.timeIntervalCount = timeIntervalCount;
    }
}
