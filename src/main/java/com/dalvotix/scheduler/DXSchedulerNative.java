/*
 * Declares two static native functions that are implemented in a separately loaded library; no
 * Java logic sits behind them.
 */
package com.dalvotix.scheduler;

import androidx.annotation.Keep;

@Keep
public class DXSchedulerNative {
    static {
        // Runs once, when the class is initialized; if the library is missing, that initialization
        // fails.
        System.loadLibrary("DXSchedulerNative");
    }

    public static native double[] calculateAppointmentLayout(
            int[] startTimes,
            int[] endTimes,
            int rowCount,
            int columnCount,
            int cellsPerRow,
            double cellsWidth,
            double stepTimeHeight,
            boolean isRightToLeft);

    public static native boolean nativeIsVisibleOverlay();
}
