/*
 * Holds one day-view update: arrays of new and old container ints, per-key container updates in a
 * SparseArray, and a reset flag. The constructor stores the given references without copying them.
 */
package com.dalvotix.scheduler.viewInfos.update;

import android.util.SparseArray;

public final class NativeDayViewUpdateDescriptor {
    public final int[] newContainers;
    public final int[] oldContainers;
    public final SparseArray<NativeContainerUpdate> updatedContainers;
    public final boolean isReset;

    public NativeDayViewUpdateDescriptor(int[] newContainers, int[] oldContainers, SparseArray<NativeContainerUpdate> updatedContainers, boolean isReset) {
        this.newContainers = newContainers;
        this.oldContainers = oldContainers;
        this.updatedContainers = updatedContainers;
        this.isReset = isReset;
    }
}
