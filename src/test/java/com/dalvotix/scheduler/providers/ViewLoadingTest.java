/*
 * Shows a MonthView in a Robolectric activity so that its layout manager can back RecordingPanels,
 * feeds each panel through a NativeViewProviderContainer over one shared FrameTimeViewLoader, and
 * runs the main looper one task at a time to count the views loaded per pass. The second test uses
 * a provider on its own.
 */
package com.dalvotix.scheduler.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.example.Appointment;
import com.dalvotix.scheduler.example.ExampleRun;
import com.dalvotix.scheduler.example.MonthHost;
import com.dalvotix.scheduler.panels.RecordingPanel;
import com.dalvotix.scheduler.viewInfos.cells.CellViewInfo;
import com.dalvotix.scheduler.views.CellView;
import com.dalvotix.scheduler.views.MonthView;
import com.dalvotix.scheduler.views.stubs.CellViewStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.Collections;

/**
 * FrameTimeViewLoader's passes and NativeViewProviderImpl's cache.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewLoadingTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Four equal cell infos give indices 0 to 3, and containers built with the same loader have
     * their requests scheduled together.
     */
    private NativeViewProviderContainer container(RecordingPanel panel, ViewLoader loader) {
        NativeViewProviderContainer container = new NativeViewProviderContainer();
        container.setViewProvider(new NativeDayCellViewProviderImpl());
        container.setViewLoader(loader);
        container.setViewInfos(Collections.nCopies(4, new CellViewInfo()));
        container.setOwnerPanel(panel);
        return container;
    }

    /**
     * The assertions below count one main-looper task as one loader pass.
     */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void loaderCreatesOneViewPerPanelPerPassAndCancelDropsAPanelsQueue() {
        MonthView view = new MonthView(activity);
        view.resetLayout(new MonthHost(view, Appointment.builtIn(LocalDate.now()), LocalDate.now()).createViewInfo());
        ExampleRun.showInActivity(activity, view);
        // idle runs every task queued while showing the view, before the loader is used.
        shadowOf(Looper.getMainLooper()).idle();
        RecordingPanel panelA = new RecordingPanel(activity, view.getViewLayoutManager());
        RecordingPanel panelB = new RecordingPanel(activity, view.getViewLayoutManager());
        FrameTimeViewLoader loader = new FrameTimeViewLoader();
        NativeViewProviderContainer containerA = container(panelA, loader);
        NativeViewProviderContainer containerB = container(panelB, loader);

        // The first request returns null, yet its view reaches panelA at once, tagged with index
        // 0.
        assertNull(containerA.requestView(0));
        assertEquals(1, panelA.loaded.size());
        assertEquals(0, panelA.loaded.get(0).getTag(R.id.logicalIndex));
        for (int i = 1; i < 4; i++) {
            containerA.requestView(i);
            containerB.requestView(i);
        }
        // Requests 1 to 3 on both panels are only queued: neither panel gets a view yet.
        assertEquals(1, panelA.loaded.size());
        assertEquals(0, panelB.loaded.size());

        frame();
        // One pass gives each panel one view, so A reaches 2 and B gets its first.
        assertEquals(2, panelA.loaded.size());
        assertEquals(1, panelB.loaded.size());

        loader.cancelRequestedViews(panelA);
        frame();
        frame();
        assertEquals(2, panelA.loaded.size());
        // Cancelling drops A's remaining requests, while the two further passes bring B's other
        // two views.
        assertEquals(3, panelB.loaded.size());
    }

    @Test
    public void recycledViewComesBackFromTheCacheRetaggedAndStubsAreNotCached() {
        NativeViewProviderImpl provider = new NativeDayCellViewProviderImpl();
        View cell = new CellView(activity);
        cell.setTag(R.id.logicalIndex, 1);
        provider.recycleView(cell);
        provider.recycleView(new CellViewStub(activity));

        // The recycled cell comes back for index 5 with its logicalIndex tag rewritten from 1 to
        // 5.
        assertSame(cell, provider.requestViewFromCache(5, new CellViewInfo()));
        assertEquals(5, cell.getTag(R.id.logicalIndex));
        // The cache is now empty, because the cell has been taken and the stub was never cached.
        assertNull(provider.requestViewFromCache(6, new CellViewInfo()));
    }
}
