/*
 * Builds views for a container on request and drops a panel's pending requests.
 */
package com.dalvotix.scheduler.providers;

import com.dalvotix.scheduler.panels.ManagedLayoutViewGroup;

@SuppressWarnings("UnusedParameters")
public interface ViewLoader {
	void requestNewView(ViewProviderContainer viewProviderContainer, int logicalIndex);
	void cancelRequestedViews(ManagedLayoutViewGroup owner);
	void recycle();
}
