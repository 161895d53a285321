/*
 * Base for the native providers: it keeps a pool of released views, reuses any of them for any
 * logical index by retagging it, binds item views by setting their info and redrawing, and uses
 * the info's back color for stubs. Subclasses only create views.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.helpers.HashSetQueue;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.Recyclable;
import com.dalvotix.scheduler.views.ItemView;
import com.dalvotix.scheduler.views.stubs.ViewStub;

public abstract class NativeViewProviderImpl extends Recyclable implements CachedNativeViewProvider {
	protected final HashSetQueue<View> viewCache;

	protected NativeViewProviderImpl() {
		viewCache = new HashSetQueue<>();
	}

	@Override
	public View requestViewFromCache(int logicalIndex, ItemViewInfo info) {
		// The old tag is overwritten so the container's bindView reads the new index.
		View view = viewCache.poll();
		if(view != null) {
			view.setTag(R.id.logicalIndex, logicalIndex);
			return view;
		}

		return null;
	}

	@Override
	public void recycleView(View view) {
		// Stubs are never put in the cache.
		if(view instanceof ViewStub)
			return;
		// A view already pooled may be added again.
		viewCache.add(view);
	}

	public void bindView(View view, ItemViewInfo info) {
		if(!(view instanceof ItemView))
			return;

		((ItemView)view).setViewInfo(info);
		view.invalidate();
	}

	@Override
	public int getStubColor(int logicalIndex, ItemViewInfo meta) {
		return meta.getBackColor();
	}

	@Override
	public abstract View createNewView(int logicalIndex, ItemViewInfo meta, Context context);
}
