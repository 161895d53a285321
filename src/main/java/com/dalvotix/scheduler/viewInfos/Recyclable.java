package com.dalvotix.scheduler.viewInfos;

/**
 * Base of everything that is handed back when it leaves the view; subclasses recycle what they own
 * and then call this.
 */
public abstract class Recyclable {
    public void recycle() {
    }
}
