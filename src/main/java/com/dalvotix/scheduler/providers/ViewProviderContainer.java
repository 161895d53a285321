/*
 * The panel requests, binds and returns views by logical index through this contract, and the
 * loader calls createNewView to build views that were queued earlier.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.panels.ManagedLayoutViewGroup;

import java.util.List;

public interface ViewProviderContainer {
	ViewLoader getViewLoader();

	ManagedLayoutViewGroup getOwnerPanel();
	void setOwnerPanel(ManagedLayoutViewGroup panel);

	List getViewInfos();

	View requestView(int logicalIndex);
	View createNewView(int logicalIndex, Context context);
	void recycleView(View view);
	void bindView(View view);

	int getStubColor(int logicalIndex);
	void recycle();
}
