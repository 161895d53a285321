/*
 * Turns raw touch events from a scheduler view into gesture callbacks and forwards each one to the
 * current gesture state, passing its arguments and return value through unchanged. Events enter
 * through processTouchEvent, and the compat detector decides which tap, scroll, fling or
 * long-press callback to call.
 */
package com.dalvotix.scheduler.gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;

import com.dalvotix.scheduler.views.ViewBase;

public class SchedulerGestureHandler implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private final GestureDetectorCompat gestureDetector;
    private final ViewBase schedulerView;

    /**
     * It is private and never reassigned in this class, so every gesture goes to the normal state
     * built in the constructor.
     */
    private SchedulerGestureState currentState;

    public SchedulerGestureHandler(ViewBase view) {
        schedulerView = view;
        gestureDetector = new GestureDetectorCompat(view.getContext(), this);
        // Without this registration the detector would not call onSingleTapConfirmed, onDoubleTap
        // or onDoubleTapEvent.
        gestureDetector.setOnDoubleTapListener(this);
        // The state gets this handler so it can reach the view through getSchedulerView.
        currentState = new SchedulerGestureStateNormal(this);
    }

    public ViewBase getSchedulerView() {
        return schedulerView;
    }

    public void processTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return currentState.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return currentState.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return currentState.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return currentState.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        currentState.onShowPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return currentState.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return currentState.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        currentState.onLongPress(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return currentState.onFling(e1, e2, velocityX, velocityY);
    }
}
