package com.dalvotix.scheduler.viewInfos.headers;

/**
 * A day header: the day-number and week-day texts of HeaderViewInfo, nothing of its own.
 */
public class DayHeaderViewInfo extends HeaderViewInfo {
}
