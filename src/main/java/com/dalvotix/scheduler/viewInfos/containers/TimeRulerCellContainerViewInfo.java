/*
 * Scrollable container of time ruler cell view infos that also stores a time ruler width, which is
 * set and read through a plain accessor pair.
 */
package com.dalvotix.scheduler.viewInfos.containers;

import com.dalvotix.scheduler.viewInfos.ScrollableItemContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.timeruler.TimeRulerCellViewInfo;

public class TimeRulerCellContainerViewInfo extends ScrollableItemContainerViewInfo<TimeRulerCellViewInfo> {
    private int timeRulerWidth;

    public int getTimeRulerWidth() {
        return timeRulerWidth;
    }

    public void setTimeRulerWidth(int width) {
        timeRulerWidth = width;
    }
}
