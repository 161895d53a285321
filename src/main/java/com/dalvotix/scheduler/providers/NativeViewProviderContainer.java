/*
 * Links a panel's list of view infos to a native view provider and a view loader. requestView
 * first tries the provider's pool; otherwise it passes the request to the loader, which may build
 * the view now or on a later frame, and returns null. The loader calls createNewView and hands the
 * result to the panel's viewLoaded. Binding reads the logical index from the view's tag, and
 * recycle releases the view infos and the provider's pool.
 */
package com.dalvotix.scheduler.providers;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.panels.ManagedLayoutViewGroup;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.Recyclable;
import com.dalvotix.scheduler.views.stubs.ViewStub;

import java.util.List;

public class NativeViewProviderContainer extends Recyclable implements ViewProviderContainer {
	private ManagedLayoutViewGroup ownerPanel;
	private List viewInfos;
	private NativeViewProvider viewProvider;
	private CachedNativeViewProvider cachedViewProvider;
	private ViewLoader viewLoader;

	/**
	 * A typed handle is kept only when the provider also pools views; otherwise pooling calls are
	 * skipped.
	 */
	public void setViewProvider(NativeViewProvider provider) {
		viewProvider = provider;
		cachedViewProvider = null;
		if(provider instanceof CachedNativeViewProvider)
			cachedViewProvider = (CachedNativeViewProvider)provider;
	}

	@Override
	public ViewLoader getViewLoader() {
		return viewLoader;
	}

	public void setViewLoader(ViewLoader viewLoader) {
		this.viewLoader = viewLoader;
	}

	public ManagedLayoutViewGroup getOwnerPanel() {
		return ownerPanel;
	}

	@Override
	public void setOwnerPanel(ManagedLayoutViewGroup ownerPanel) {
		this.ownerPanel = ownerPanel;
	}

	public List getViewInfos() {
		return viewInfos;
	}

	public void setViewInfos(List viewInfos) {
		this.viewInfos = viewInfos;
	}

	/**
	 * A null result means the view is not ready yet and arrives later through the panel's
	 * viewLoaded.
	 */
	public View requestView(int logicalIndex) {
		ItemViewInfo info = getViewInfo(logicalIndex);
		if(cachedViewProvider != null) {
			View view = cachedViewProvider.requestViewFromCache(logicalIndex, info);
			if(view != null)
				return view;
		}

		viewLoader.requestNewView(this, logicalIndex);
		return null;
	}

	public View createNewView(int logicalIndex, Context context) {
		ItemViewInfo info = getViewInfo(logicalIndex);
		return viewProvider.createNewView(logicalIndex, info, context);
	}

	public void recycleView(View view) {
		if(cachedViewProvider != null)
			cachedViewProvider.recycleView(view);
	}

	public void bindView(View view) {
		if(view instanceof ViewStub)
			return;

		// Unboxing fails if the view has no logical index tag, so every bound view must be tagged
		// by the loader or provider.
		int logicalIndex = (Integer)view.getTag(R.id.logicalIndex);
		ItemViewInfo info = getViewInfo(logicalIndex);
		viewProvider.bindView(view, info);
	}

	public int getStubColor(int logicalIndex) {
		ItemViewInfo info = getViewInfo(logicalIndex);
		return viewProvider.getStubColor(logicalIndex, info);
	}

	@Override
	public void recycle() {
		ownerPanel = null;
		viewProvider = null;
		viewLoader = null;

		// Only a repeat of the last recycled info is skipped; one that comes after a different
		// recyclable info is recycled again. viewInfos must be set here, since its size is read.
		Recyclable prevRecyclableItem = null;
		for(int i = 0;i < viewInfos.size();i++) {
			Object vi = viewInfos.get(i);
			if(vi instanceof Recyclable && !vi.equals(prevRecyclableItem)) {
				Recyclable recyclableItem = (Recyclable)vi;
				prevRecyclableItem = recyclableItem;
				recyclableItem.recycle();
			}
		}

		if(cachedViewProvider != null)
			cachedViewProvider.recycle();

		super.recycle();
	}

	/**
	 * Subclasses override this to map indices, as the single-item container maps all of them to
	 * zero.
	 */
	protected ItemViewInfo getViewInfo(int logicalIndex) {
		return (ItemViewInfo)viewInfos.get(logicalIndex);
	}
}
