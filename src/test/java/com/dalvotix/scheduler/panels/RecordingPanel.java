package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.providers.ViewProviderContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel for the layout manager and loader tests: it records the views it lays out and gets, and
 * takes longer than a frame's budget to lay out the view set as slow.
 */
public class RecordingPanel extends ManagedLayoutViewGroup {
    public final List<View> laidOut = new ArrayList<>();
    public final List<View> loaded = new ArrayList<>();
    public View slowView;

    public RecordingPanel(Context context, ViewLayoutManager viewLayoutManager) {
        super(context, viewLayoutManager);
    }

    @Override
    protected void managerMeasureChild(View childView, int widthMeasureSpec, int heightMeasureSpec) {
    }

    @Override
    protected void managerLayoutChild(View childView, int left, int top, int right, int bottom) {
        laidOut.add(childView);
        if (childView == slowView) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void viewLoaded(ViewProviderContainer viewProvider, View view) {
        loaded.add(view);
    }
}
