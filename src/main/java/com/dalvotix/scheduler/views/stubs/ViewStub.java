package com.dalvotix.scheduler.views.stubs;

/**
 * Marks the placeholder views that stand in until a real item view arrives.
 */
public interface ViewStub {
}
