/*
 * Every logical index resolves to the first view info, so all views share one item.
 */
package com.dalvotix.scheduler.providers;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;

public class NativeSingleItemViewProviderContainer extends NativeViewProviderContainer {
	@Override
	protected ItemViewInfo getViewInfo(int logicalIndex) {
		return super.getViewInfo(0);
	}
}
