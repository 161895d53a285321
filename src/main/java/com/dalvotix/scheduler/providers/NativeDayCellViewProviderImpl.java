/*
 * Supplies day cells as new CellView instances; pooling, binding and stub color come from the base
 * provider.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.views.CellView;

public class NativeDayCellViewProviderImpl extends NativeViewProviderImpl {
    @Override
    public View createNewView(int logicalIndex, ItemViewInfo meta, Context context) {
        return new CellView(context);
    }
}
