/*
 * Builds a view for a logical index, fills a view from an item's view info, and gives a stub's
 * placeholder color.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;

public interface NativeViewProvider {
	View createNewView(int logicalIndex, ItemViewInfo info, Context context);
	void bindView(View view, ItemViewInfo info);
	int getStubColor(int logicalIndex, ItemViewInfo info);
}
