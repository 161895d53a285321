/*
 * Supplies month headers as MonthHeaderView instances, tagging each with its logical index and
 * setting its view info at creation, so it carries data before any bind.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.views.MonthHeaderView;

public class NativeMonthHeaderViewProviderImpl extends NativeViewProviderImpl {
	@Override
	public View createNewView(int logicalIndex, ItemViewInfo meta, Context context) {
		MonthHeaderView cell = new MonthHeaderView(context);
		cell.setTag(R.id.logicalIndex, logicalIndex);
		cell.setViewInfo(meta);
		return cell;
	}
}
