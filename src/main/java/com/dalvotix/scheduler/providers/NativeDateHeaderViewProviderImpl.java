/*
 * Supplies date header views as HeaderView instances, with the info's back color as stub color.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.views.HeaderView;
import com.dalvotix.scheduler.views.ItemView;

public class NativeDateHeaderViewProviderImpl extends NativeViewProviderImpl {
	@Override
	public void bindView(View view, ItemViewInfo meta) {
		// Unlike the base binding, this sets the view info without calling invalidate here.
		if(!(view instanceof ItemView))
			return;

		((ItemView)view).setViewInfo(meta);
	}

	@Override
	public int getStubColor(int logicalIndex, ItemViewInfo meta) {
		return meta.getBackColor();
	}

	@Override
	public View createNewView(int logicalIndex, ItemViewInfo meta, Context context) {
		return new HeaderView(context);
	}
}
