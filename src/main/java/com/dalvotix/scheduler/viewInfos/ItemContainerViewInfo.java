/*
 * Abstract base for view-info containers that hold a ViewProviderContainer for their items;
 * recycling cancels that container's pending view requests for its owner panel, recycles the
 * provider container, then recycles the base Recyclable state.
 */
package com.dalvotix.scheduler.viewInfos;

import com.dalvotix.scheduler.panels.ManagedLayoutViewGroup;
import com.dalvotix.scheduler.providers.ViewProviderContainer;

public abstract class ItemContainerViewInfo<T extends ItemViewInfo> extends Recyclable {
    private ViewProviderContainer itemViewProviderContainer;

    protected ItemContainerViewInfo() {
    }

    public ViewProviderContainer getViewProviderContainer() {
        return itemViewProviderContainer;
    }

    public void setViewProviderContainer(ViewProviderContainer viewProviderContainer) {
        this.itemViewProviderContainer = viewProviderContainer;
    }

    @Override
    public void recycle() {
        // setViewProviderContainer must have been called first, because the container is used here
        // without a null check.
        ManagedLayoutViewGroup panel = itemViewProviderContainer.getOwnerPanel();
        itemViewProviderContainer.getViewLoader().cancelRequestedViews(panel);
        itemViewProviderContainer.recycle();
        super.recycle();
    }
}
