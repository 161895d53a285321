/*
 * Runs a RecordingPanel through a MonthView's ViewLayoutManager to check the order in which views
 * are laid out and what happens to views still queued when a pass stops early. layout returns true
 * when a slow view has cut the pass short and false when the queue has drained; each pass here
 * follows beginLayout.
 */
package com.dalvotix.scheduler.panels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.views.MonthView;
import com.dalvotix.scheduler.views.stubs.CellViewStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewLayoutManagerTest {
    private Context context;
    private ViewLayoutManager manager;
    private RecordingPanel panel;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        manager = new MonthView(context).getViewLayoutManager();
        panel = new RecordingPanel(context, manager);
    }

    private View enqueue(View view) {
        manager.enqueueView(panel, view);
        return view;
    }

    @Test
    public void stubsAreLaidOutBeforeViews() {
        View view1 = enqueue(new View(context));
        View stub1 = enqueue(new CellViewStub(context));
        View view2 = enqueue(new View(context));
        View stub2 = enqueue(new CellViewStub(context));
        manager.beginLayout();
        assertEquals(false, manager.layout(panel, 0, 0, 10, 10));
        // Stubs go first and each group keeps its enqueue order, and the pass runs to the end.
        assertEquals(Arrays.asList(stub1, stub2, view1, view2), panel.laidOut);
    }

    @Test
    public void removePanelReturnsTheQueuedRealViewsOfBothQueuesAndNoStubs() {
        View slowStub = enqueue(new CellViewStub(context));
        enqueue(new CellViewStub(context));
        View leftover = enqueue(new View(context));
        panel.slowView = slowStub;
        manager.beginLayout();
        // The slow stub ends the pass, leaving the other stub and the real view queued.
        assertTrue(manager.layout(panel, 0, 0, 10, 10));
        // Only real views come back, never stubs; the queue is then empty, so a second call
        // returns none.
        assertArrayEquals(new View[]{leftover}, manager.removePanel(panel));
        assertEquals(0, manager.removePanel(panel).length);

        View queued = enqueue(new View(context));
        enqueue(new CellViewStub(context));
        // A view still in the main queue that was never laid out comes back the same way.
        assertArrayEquals(new View[]{queued}, manager.removePanel(panel));
    }

    @Test
    public void enqueueViewBringsPostLayoutLeftoversBackIntoTheMainQueue() {
        View slow = enqueue(new View(context));
        View leftover = enqueue(new View(context));
        panel.slowView = slow;
        manager.beginLayout();
        assertTrue(manager.layout(panel, 0, 0, 10, 10));
        // The pass stops after the slow view, so leftover has not been laid out yet.
        assertEquals(Arrays.asList(slow), panel.laidOut);

        View added = enqueue(new View(context));
        manager.beginLayout();
        assertEquals(false, manager.layout(panel, 0, 0, 10, 10));
        // Enqueuing moves leftover back into the main queue ahead of added, so the next pass lays
        // out both in that order and runs to the end.
        assertEquals(Arrays.asList(slow, leftover, added), panel.laidOut);
    }

    @Test
    public void measureAllBringsPostLayoutLeftoversBackSoAViewCanBeEnqueued() {
        View slow = enqueue(new View(context));
        View leftover = enqueue(new View(context));
        panel.slowView = slow;
        manager.beginLayout();
        assertTrue(manager.layout(panel, 0, 0, 10, 10));

        // measureAll brings the leftover back just as enqueueView does; RecordingPanel measures
        // nothing, so only the queue changes.
        manager.measureAll(panel, 0, 0);
        View added = enqueue(new View(context));
        manager.beginLayout();
        assertEquals(false, manager.layout(panel, 0, 0, 10, 10));
        assertEquals(Arrays.asList(slow, leftover, added), panel.laidOut);
    }
}
