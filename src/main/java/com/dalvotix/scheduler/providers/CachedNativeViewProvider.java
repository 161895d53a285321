/*
 * Adds a view pool to a native view provider: take a pooled view out, return one, release them
 * all.
 */
package com.dalvotix.scheduler.providers;

import android.view.View;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;

public interface CachedNativeViewProvider extends NativeViewProvider {
	View requestViewFromCache(int logicalIndex, ItemViewInfo info);
	void recycleView(View view);

	void recycle();
}
