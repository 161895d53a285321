package com.dalvotix.scheduler.viewInfos.timeruler;

import com.dalvotix.scheduler.viewInfos.Recyclable;
import com.dalvotix.scheduler.viewInfos.containers.TimeRulerCellContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.TimeRulerHeaderContainerViewInfo;

/**
 * Provides information about a whole time ruler.
 */
public class TimeRulerViewInfo extends Recyclable {
    /**
     * Gets or sets the container that holds the time ruler headers.
     */
    public TimeRulerHeaderContainerViewInfo getHeaderContainer() {
        return headerContainer;
    }

    public void setHeaderContainer(TimeRulerHeaderContainerViewInfo value) {
        headerContainer = value;
    }
    private TimeRulerHeaderContainerViewInfo headerContainer;

    /**
     * Gets or sets the container that holds the time ruler cells.
     */
    public TimeRulerCellContainerViewInfo getCellContainer() {
        return cellContainer;
    }

    public void setCellContainer(TimeRulerCellContainerViewInfo value) {
        cellContainer = value;
    }

    private TimeRulerCellContainerViewInfo cellContainer;

    /**
     * Gets the time ruler width.
     */
    public int getWidth() {
        // The width comes from the cell container alone, so headers do not affect it. Throws
        // NullPointerException while no cell container is set.
        return cellContainer.getTimeRulerWidth();
    }

    @Override
    public void recycle() {
        // Both containers must be set. Headers are recycled first, then cells, then the base.
        headerContainer.recycle();
        cellContainer.recycle();
        super.recycle();
    }
}
