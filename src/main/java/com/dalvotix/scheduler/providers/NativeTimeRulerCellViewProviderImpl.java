/*
 * Supplies time ruler cells as new TimeRulerCellView instances; pooling, binding and stub color
 * come from the base provider.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.views.TimeRulerCellView;

public class NativeTimeRulerCellViewProviderImpl extends NativeViewProviderImpl {
	@Override
	public View createNewView(int logicalIndex, ItemViewInfo meta, Context context) {
		return new TimeRulerCellView(context);
	}
}
