package com.dalvotix.scheduler.viewInfos;

/**
 * Base of the view infos that a scheduler view is reset with.
 */
public abstract class SchedulerViewInfoBase extends Recyclable {
}
