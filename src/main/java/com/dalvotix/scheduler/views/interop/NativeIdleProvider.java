package com.dalvotix.scheduler.views.interop;

/**
 * Called once on the idle pass that follows ViewBase.requestIdle.
 */
public interface NativeIdleProvider {
    void idle();
}
