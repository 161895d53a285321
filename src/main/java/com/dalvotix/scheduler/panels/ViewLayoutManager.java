/*
 * Keeps a per-panel queue of views waiting for measure and layout, split between mainLayout, which
 * the next layout pass consumes, and postLayout, which holds leftovers that did not fit the time
 * budget. A frame starts with beginLayout, which cancels any pending deferred pass and resets
 * totalFrameTime. Panels then call measureAll, layout or layoutAll, and each call adds its elapsed
 * milliseconds to that shared counter. endLayout posts postLayoutRunnable to the next animation
 * frame when anything was deferred, and each deferred run continues the queues with a fresh budget
 * and reposts itself until postLayout is empty.
 */
package com.dalvotix.scheduler.panels;

import android.view.View;

import com.dalvotix.scheduler.views.ViewBase;
import com.dalvotix.scheduler.views.stubs.ViewStub;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Lays out queued views within a per-frame time budget,
 * deferring the remaining views to later animation frames.
 */
public final class ViewLayoutManager {
    /**
     * Budget in milliseconds for managed measure and layout in one frame; once totalFrameTime
     * reaches it, layoutCore stops and the remaining views are deferred.
     */
    private static final int TARGET_FRAME_TIME_PART = 8;
    /**
     * A double, so elapsed times keep their fraction: 2,500,000 ns adds 2.5 to totalFrameTime.
     */
    private static final double NANOS_PER_MS = 1_000_000;

    private final ViewBase ownerView;
    /**
     * Queues the next layout pass processes. enqueueView and measureAll move a panel's postLayout
     * queue back here, so a panel sits in at most one of the two maps.
     */
    private final HashMap<ManagedLayoutViewGroup, VLMViewsQueue> mainLayout = new HashMap<>();
    /**
     * Queues left unfinished because the budget ran out; postLayoutCore continues them on later
     * animation frames.
     */
    private final HashMap<ManagedLayoutViewGroup, VLMViewsQueue> postLayout = new HashMap<>();

    /**
     * Milliseconds spent since beginLayout or the start of the last deferred run, summed over
     * every panel that shares this manager.
     */
    private double totalFrameTime = 0;

    public ViewLayoutManager(ViewBase ownerView) {
        this.ownerView = ownerView;
    }

    public ViewBase getOwnerView() {
        return ownerView;
    }

    /**
     * A queue waiting in postLayout is moved back to mainLayout, so the next pass lays out the old
     * leftovers together with the new view.
     */
    public void enqueueView(ManagedLayoutViewGroup ownerPanel, View view) {
        VLMViewsQueue postViews = postLayout.remove(ownerPanel);
        VLMViewsQueue mainViews = mainLayout.get(ownerPanel);

        // This should never occur.
        if (postViews != null && mainViews != null)
            throw new RuntimeException("Layout queue ERROR!!!");

        if (postViews != null) {
            mainLayout.put(ownerPanel, postViews);
            mainViews = postViews;
        }

        if (mainViews == null) {
            mainViews = new VLMViewsQueue();
            mainLayout.put(ownerPanel, mainViews);
        }

        mainViews.addView(view);

        if (!ownerPanel.isInLayout())
            ownerPanel.requestLayout();
    }

    /**
     * The current pass will handle mainLayout itself, so a deferred pass still waiting is
     * cancelled. getHandler returns null while the view is not attached.
     */
    public void beginLayout() {
        if (ownerView.getHandler() != null)
            ownerView.getHandler().removeCallbacks(postLayoutRunnable);

        totalFrameTime = 0;
    }

    /**
     * Schedules a deferred pass only when some panel ran out of budget during this frame.
     */
    public void endLayout() {
        if (!postLayout.isEmpty())
            ownerView.postOnAnimation(postLayoutRunnable);
    }

    /**
     * Returns true when the budget ran out, and then keeps any remaining views in postLayout;
     * false means the whole queue fitted or there was none. If the budget is already spent on
     * entry, the whole queue is deferred untouched.
     */
    public boolean layout(ManagedLayoutViewGroup ownerPanel, int left, int top, int right, int bottom) {
        boolean result = false;
        VLMViewsQueue vq = mainLayout.remove(ownerPanel);

        if (vq != null) {
            result = layoutCore(vq.viewStubs, ownerPanel, left, top, right, bottom, vq.lastWidthMeasureSpec, vq.lastHeightMeasureSpec);
            // Real views get time only once every stub has been laid out.
            if (!result)
                result = layoutCore(vq.views, ownerPanel, left, top, right, bottom, vq.lastWidthMeasureSpec, vq.lastHeightMeasureSpec);
        }

        // result can only be true when a queue was found, so vq is not null here.
        if (result && !vq.isEmpty())
            postLayout.put(ownerPanel, vq);

        return result;
    }

    /**
     * On the first call for a panel this only creates a queue and records the specs, without
     * measuring anything. Later calls remeasure the queued real views (never stubs). The stored
     * specs let deferred layout remeasure views that requested layout. Post-layout leftovers move
     * back into mainLayout first, as in enqueueView, so the panel is never in both maps.
     */
    public void measureAll(ManagedLayoutViewGroup panel, int childWidthMeasureSpec, int childHeightMeasureSpec) {
        VLMViewsQueue postViews = postLayout.remove(panel);
        if (postViews != null)
            mainLayout.put(panel, postViews);
        VLMViewsQueue queue = mainLayout.get(panel);

        if (queue == null) {
            queue = new VLMViewsQueue();
            mainLayout.put(panel, queue);

            queue.lastWidthMeasureSpec = childWidthMeasureSpec;
            queue.lastHeightMeasureSpec = childHeightMeasureSpec;

            return;
        }

        queue.lastWidthMeasureSpec = childWidthMeasureSpec;
        queue.lastHeightMeasureSpec = childHeightMeasureSpec;

        long start = System.nanoTime();

        for (View view : queue.views)
            panel.managerMeasureChild(view, childWidthMeasureSpec, childHeightMeasureSpec);

        long end = System.nanoTime();
        // Measure time counts against the same budget as layout, so a costly measure leaves less
        // time for layout in this frame.
        totalFrameTime += (end - start) / NANOS_PER_MS;
    }

    /**
     * Measures a caller-supplied collection without queueing it; the time is charged to the frame,
     * but the loop never stops early for the budget.
     */
    public void measureAllViews(ManagedLayoutViewGroup panel, Collection<View> views, int childWidthMeasureSpec, int childHeightMeasureSpec) {
        long start = System.nanoTime();

        for (View view : views)
            panel.managerMeasureChild(view, childWidthMeasureSpec, childHeightMeasureSpec);

        long end = System.nanoTime();
        totalFrameTime += (end - start) / NANOS_PER_MS;
    }

    public void measureAllViews(ManagedLayoutViewGroup panel, View[] views, int childWidthMeasureSpec, int childHeightMeasureSpec) {
        long start = System.nanoTime();

        for (int i = 0; i < views.length; i++)
            panel.managerMeasureChild(views[i], childWidthMeasureSpec, childHeightMeasureSpec);

        long end = System.nanoTime();
        totalFrameTime += (end - start) / NANOS_PER_MS;
    }

    /**
     * Drains the panel's whole mainLayout queue in one go, ignoring the budget, but still charges
     * the time. A queue held in postLayout is not touched.
     */
    public void layoutAll(ManagedLayoutViewGroup panel, int left, int top, int right, int bottom) {
        VLMViewsQueue vq = mainLayout.get(panel);

        if (vq == null)
            return;

        if (vq.isEmpty()) {
            mainLayout.remove(panel);
            return;
        }

        long start = System.nanoTime();

        View view = vq.viewStubs.isEmpty() ? vq.views.poll()
                : vq.viewStubs.poll();

        while (view != null) {

            // Stubs are never remeasured. Real views are remeasured only when they requested
            // layout and measureAll has stored specs, since -1 is the initial value.
            if (!(view instanceof ViewStub) && view.isLayoutRequested()
                    && vq.lastWidthMeasureSpec != -1
                    && vq.lastHeightMeasureSpec != -1)
                panel.managerMeasureChild(view, vq.lastWidthMeasureSpec, vq.lastHeightMeasureSpec);

            panel.managerLayoutChild(view, left, top, right, bottom);

            view = vq.viewStubs.isEmpty() ? vq.views.poll()
                    : vq.viewStubs.poll();
        }

        mainLayout.remove(panel);

        long end = System.nanoTime();
        totalFrameTime += (end - start) / NANOS_PER_MS;
    }

    public void layoutAllViews(ManagedLayoutViewGroup panel, Collection<View> views, int left, int top, int right, int bottom) {
        long start = System.nanoTime();

        for (View view : views)
            panel.managerLayoutChild(view, left, top, right, bottom);

        long end = System.nanoTime();
        totalFrameTime += (end - start) / NANOS_PER_MS;
    }

    public void layoutAllViews(ManagedLayoutViewGroup panel, View[] views, int left, int top, int right, int bottom) {
        long start = System.nanoTime();

        for (int i = 0; i < views.length; i++)
            panel.managerLayoutChild(views[i], left, top, right, bottom);

        long end = System.nanoTime();
        totalFrameTime += (end - start) / NANOS_PER_MS;
    }

    /**
     * Drops the panel from both maps and returns its queued real views, mainLayout ones first;
     * stubs are not returned. Example: 2 queued in main and 3 in post give an array of 5.
     */
    public View[] removePanel(ManagedLayoutViewGroup panel) {
        View[] mainLayoutViews = removePanelCore(panel, mainLayout);
        View[] postLayoutViews = removePanelCore(panel, postLayout);
        View[] result = new View[mainLayoutViews.length + postLayoutViews.length];

        System.arraycopy(mainLayoutViews, 0, result, 0, mainLayoutViews.length);
        System.arraycopy(postLayoutViews, 0, result, mainLayoutViews.length, postLayoutViews.length);

        return result;
    }

    /**
     * Returns an empty array, never null, when there is no queue or it holds no real views.
     */
    private View[] removePanelCore(ManagedLayoutViewGroup panel,
                                   HashMap<ManagedLayoutViewGroup, VLMViewsQueue> queues) {
        View[] result = null;
        VLMViewsQueue vq = queues.get(panel);

        if (vq != null) {
            if (!vq.views.isEmpty()) {
                result = new View[vq.views.size()];
                vq.views.toArray(result);
            }

            queues.remove(panel);
        }

        if (result == null)
            result = new View[0];

        return result;
    }

    /**
     * Each animation frame gets a fresh budget, and the run reposts itself while deferred queues
     * remain, spreading the work over several frames.
     */
    private void postLayout() {
        totalFrameTime = 0;

        postLayoutCore();

        if (!postLayout.isEmpty())
            ownerView.postOnAnimation(postLayoutRunnable);
    }

    /**
     * A single instance, so removeCallbacks in beginLayout cancels the same runnable that
     * endLayout and postLayout posted.
     */
    private final Runnable postLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            postLayout();
        }
    };

    /**
     * Checks the budget before each view, so the last view may overshoot. Example: at 7 ms with
     * views taking 0.6 ms each, two views run (7.6, then 8.2) and it returns true.
     */
    private boolean layoutCore(Queue<View> queue, ManagedLayoutViewGroup ownerPanel, int left,
                               int top, int right, int bottom, int lastWidthMeasureSpec, int lastHeightMeasureSpec) {
        if (totalFrameTime >= TARGET_FRAME_TIME_PART)
            return true;

        if (queue.isEmpty())
            return false;

        while (totalFrameTime < TARGET_FRAME_TIME_PART) {
            View view = queue.poll();

            // Inside the loop the budget is not yet spent, so this returns false: the queue
            // drained in time.
            if (view == null)
                return totalFrameTime >= TARGET_FRAME_TIME_PART;

            long start = System.nanoTime();

            if (!(view instanceof ViewStub) && view.isLayoutRequested() && lastWidthMeasureSpec != -1
                    && lastHeightMeasureSpec != -1)
                ownerPanel.managerMeasureChild(view, lastWidthMeasureSpec, lastHeightMeasureSpec);

            ownerPanel.managerLayoutChild(view, left, top, right, bottom);

            long end = System.nanoTime();
            totalFrameTime += (end - start) / NANOS_PER_MS;
        }

        return true;
    }

    private void postLayoutCore() {
        if (postLayout.isEmpty())
            return;

        // Iterates a snapshot of the entries, so drained queues can be removed from the map inside
        // the loop. Order follows HashMap iteration, not enqueue order.
        Object[] arr = postLayout.entrySet().toArray();

        for (int i = 0; i < arr.length; i++) {
            @SuppressWarnings("unchecked")
            Map.Entry<ManagedLayoutViewGroup, VLMViewsQueue> item = (Map.Entry<ManagedLayoutViewGroup, VLMViewsQueue>) arr[i];
            ManagedLayoutViewGroup panel = item.getKey();

            // A panel without layoutBounds is skipped and keeps its queue for a later frame.
            if (panel.layoutBounds == null)
                continue;

            VLMViewsQueue vq = item.getValue();
            boolean result = layoutCore(vq.viewStubs, panel, panel.layoutBounds.left,
                    panel.layoutBounds.top, panel.layoutBounds.right(), panel.layoutBounds.bottom(),
                    vq.lastWidthMeasureSpec, vq.lastHeightMeasureSpec);

            if (!result)
                result = layoutCore(vq.views, panel, panel.layoutBounds.left, panel.layoutBounds.top,
                        panel.layoutBounds.right(), panel.layoutBounds.bottom(), vq.lastWidthMeasureSpec,
                        vq.lastHeightMeasureSpec);

            // A queue still holding views after running out of budget stays in the map for the
            // next frame.
            if (vq.isEmpty())
                postLayout.remove(panel);

            // Bail out if we're over budget
            if (result)
                break;
        }
    }

    /**
     * Splits a panel's pending views so that stubs are processed before real views. The two spec
     * fields hold the latest specs given to measureAll and stay at -1 until then.
     */
    public static final class VLMViewsQueue {
        public final Queue<View> views = new ArrayDeque<>();
        public final Queue<View> viewStubs = new ArrayDeque<>();
        public int lastWidthMeasureSpec = -1;
        public int lastHeightMeasureSpec = -1;

        public void addView(View view) {
            if (view instanceof ViewStub)
                viewStubs.add(view);
            else
                views.add(view);
        }

        public boolean isEmpty() {
            return views.isEmpty() && viewStubs.isEmpty();
        }
    }
}
