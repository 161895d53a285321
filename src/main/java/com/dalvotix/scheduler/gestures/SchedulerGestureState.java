package com.dalvotix.scheduler.gestures;

import android.view.MotionEvent;

/**
 * A state of the gesture handler. SchedulerGestureHandler forwards every callback to the current
 * state; by default a state handles none of them.
 */
public abstract class SchedulerGestureState {
    protected final SchedulerGestureHandler gestureHandler;

    protected SchedulerGestureState(SchedulerGestureHandler gestureHandler) {
        this.gestureHandler = gestureHandler;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
