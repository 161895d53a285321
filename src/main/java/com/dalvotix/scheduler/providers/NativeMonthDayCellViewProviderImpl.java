/*
 * Supplies month day cells as MonthCellView instances, tagging each with its logical index at
 * creation so the container's bindView can read it.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.views.MonthCellView;

public class NativeMonthDayCellViewProviderImpl extends NativeViewProviderImpl {
	@Override
	public View createNewView(int logicalIndex, ItemViewInfo meta, Context context) {
		MonthCellView cell = new MonthCellView(context);
		cell.setTag(R.id.logicalIndex, logicalIndex);
		return cell;
	}
}
