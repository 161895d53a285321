/*
 * Supplies all-day cells as AllDayCellView instances; binding and stub color match the base
 * provider.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.views.AllDayCellView;
import com.dalvotix.scheduler.views.ItemView;

public class NativeAllDayCellViewProviderImpl extends NativeViewProviderImpl {
	@Override
	public void bindView(View view, ItemViewInfo meta) {
		// Views that are not ItemView, such as stubs, are left untouched, so binding them does
		// nothing.
		if(!(view instanceof ItemView))
			return;

		((ItemView)view).setViewInfo(meta);
		view.invalidate();
	}

	@Override
	public int getStubColor(int logicalIndex, ItemViewInfo meta) {
		return meta.getBackColor();
	}

	@Override
	public View createNewView(int logicalIndex, ItemViewInfo meta, Context context) {
		return new AllDayCellView(context);
	}
}
