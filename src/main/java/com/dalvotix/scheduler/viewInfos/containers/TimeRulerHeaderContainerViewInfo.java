package com.dalvotix.scheduler.viewInfos.containers;

import com.dalvotix.scheduler.viewInfos.ItemContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.headers.HeaderViewInfo;

/**
 * The time ruler's header items, shown by HeaderView.
 */
public class TimeRulerHeaderContainerViewInfo extends ItemContainerViewInfo<HeaderViewInfo> {
}
