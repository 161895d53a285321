/*
 * Adds public line height and marker size fields to ItemViewInfo.
 */
package com.dalvotix.scheduler.viewInfos;

public class TimeIndicatorViewInfo extends ItemViewInfo {
    public int lineHeight;
    public int markerWidth;
    public int markerHeight;
}
