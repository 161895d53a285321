/*
 * Creates requested views a few at a time, spending about 8 ms of work per pass and leaving the
 * rest for the next animation frame. Requests are queued per owning panel. Each pass takes at most
 * one request from each panel's queue, builds the view through its container, tags it with its
 * logical index and hands it to the panel. If work remains, the pass is posted on the owner view's
 * animation callback, and the posted flag stops new requests from starting a pass meanwhile.
 */
package com.dalvotix.scheduler.providers;

import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.panels.ManagedLayoutViewGroup;
import com.dalvotix.scheduler.viewInfos.Recyclable;
import com.dalvotix.scheduler.views.ViewBase;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public class FrameTimeViewLoader extends Recyclable implements ViewLoader {
	private static final int TARGET_FRAME_TIME_PART = 8;
	private static final double NANOS_PER_MS = 1000000.0;

	/**
	 * Milliseconds spent in the current or most recent pass; reset to zero when a pass starts.
	 */
	private float totalTime = 0.0f;
	private boolean posted = false;
	/**
	 * Pending requests per panel in request order; an entry is dropped when its queue is found
	 * empty or the panel cancels.
	 */
	private final HashMap<ManagedLayoutViewGroup, Queue<FVLQueuedView>> loadQueue;

	private ViewBase ownerView;
	private final Runnable processLoadQueueRunnable = new Runnable() {
		@Override
		public void run() {
			processLoadQueue();
		}
	};

	public FrameTimeViewLoader() {
		loadQueue = new HashMap<>();
	}

	@Override
	public void requestNewView(ViewProviderContainer viewProviderContainer, int logicalIndex) {
		// The first container's owner view becomes the view that follow-up passes are posted on.
		if(ownerView == null)
			ownerView = viewProviderContainer.getOwnerPanel().getViewLayoutManager().getOwnerView();

		Queue<FVLQueuedView> queuedViews = loadQueue.get(viewProviderContainer.getOwnerPanel());
		if(queuedViews == null) {
			queuedViews = new ArrayDeque<>();
			loadQueue.put(viewProviderContainer.getOwnerPanel(), queuedViews);
		}

		queuedViews.add(new FVLQueuedView(viewProviderContainer, logicalIndex));
		// A request starts a pass at once only if the last pass used under 8 ms and none is
		// posted; otherwise it is just queued.
		if(totalTime < TARGET_FRAME_TIME_PART && !posted)
			processLoadQueue();
	}

	@Override
	public void cancelRequestedViews(ManagedLayoutViewGroup owner) {
		loadQueue.remove(owner);
	}

	@Override
	public void recycle() {
		if(ownerView != null) {
			// Removes a pending pass so it cannot run on the cleared state.
			ownerView.removeCallbacks(processLoadQueueRunnable);
			ownerView = null;
		}

		loadQueue.clear();
		totalTime = 0.0f;
		posted = false;
		super.recycle();
	}

	private void processLoadQueue() {
		totalTime = 0;
		posted = false;

		// The entries are copied because the loop removes emptied panels, which would break
		// iteration over the live entry set.
		Object[] loadQueueEntries = loadQueue.entrySet().toArray();
		for(int i = 0;i < loadQueueEntries.length;i++)
		{
			// The budget is checked before each entry, so a pass can overshoot by one view: 7.5 ms
			// used plus a 3 ms view gives 10.5 ms.
			if(totalTime >= TARGET_FRAME_TIME_PART)
				break;

			long start = System.nanoTime();
			//noinspection unchecked
			Map.Entry<ManagedLayoutViewGroup, Queue<FVLQueuedView>> queueEntry = (Map.Entry<ManagedLayoutViewGroup, Queue<FVLQueuedView>>)loadQueueEntries[i];
			FVLQueuedView queuedView = queueEntry.getValue().poll();
			ManagedLayoutViewGroup panel = queueEntry.getKey();

			// An empty queue drops the panel's entry, and the time spent checking still counts
			// against the budget.
			if(queuedView == null) {
				loadQueue.remove(panel);
				long end = System.nanoTime();
				totalTime += (end - start) / NANOS_PER_MS;
				continue;
			}

			View newView = queuedView.viewProviderContainer.createNewView(queuedView.logicalIndex, panel.getContext());

			// A null view is not handed to the panel, but the request is still consumed.
			if(newView != null) {
				newView.setTag(R.id.logicalIndex, queuedView.logicalIndex);
				panel.viewLoaded(queuedView.viewProviderContainer, newView);
			}

			long end = System.nanoTime();
			totalTime += (end - start) / NANOS_PER_MS;
		}

		if(!loadQueue.isEmpty() && ownerView != null) {
			posted = true;
			ownerView.postOnAnimation(processLoadQueueRunnable);
		}
	}

	/**
	 * One pending request: the container to build from and the logical index to build.
	 */
	public final static class FVLQueuedView {
		public final ViewProviderContainer viewProviderContainer;
		public final int logicalIndex;

		public FVLQueuedView(ViewProviderContainer viewProviderContainer, int logicalIndex) {
			this.viewProviderContainer = viewProviderContainer;
			this.logicalIndex = logicalIndex;
		}
	}
}
