package com.dalvotix.scheduler.viewInfos.containers;

import com.dalvotix.scheduler.viewInfos.ScrollableItemContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.cells.CellViewInfo;

/**
 * Cells of a day, an all-day row or a week.
 */
public class CellContainerViewInfo extends ScrollableItemContainerViewInfo<CellViewInfo> {
}
