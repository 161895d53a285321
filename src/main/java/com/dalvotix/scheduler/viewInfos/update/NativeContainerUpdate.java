package com.dalvotix.scheduler.viewInfos.update;

/**
 * The update of one container in a NativeDayViewUpdateDescriptor.
 */
public class NativeContainerUpdate {
}
