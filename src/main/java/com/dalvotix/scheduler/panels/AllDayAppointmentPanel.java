/*
 * Lays out all-day appointments as horizontal bars over a strip of day containers, keyed in
 * visibleViews by each container's logical index. resetLayout rebuilds every container.
 * updateLayout drops containers scrolled off one edge and adds new ones at the other. Both build
 * containers through addAppointmentVisualInfoCore, which lets an appointment found at the same
 * position in the neighbouring container share one visual info with a wider column span. Views
 * come from each container's provider, with stubs standing in while a view is not ready;
 * viewLoaded tags a delivered view and managerLayoutChild swaps it in and positions it.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.helpers.Rectangle;
import com.dalvotix.scheduler.providers.ViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentPositionViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.AppointmentContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.views.stubs.AppointmentViewStub;
import com.dalvotix.scheduler.views.stubs.ViewStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class AllDayAppointmentPanel extends ManagedLayoutViewGroup {
    private int containerWidth;
    private int appointmentHeight;
    private int contentOffset;
    private int edgeVirtualContainerCount;
    /**
     * Visible containers in ascending logical index, each holding one visual info per appointment
     * position; an info spanning several days is referenced from every container it covers.
     */
    private final SparseArray<AllDayAppointmentVisualInfos> visibleViews = new SparseArray<AllDayAppointmentVisualInfos>();

    /**
     * Reverse lookup from a container's provider to its logical index, used by viewLoaded; an
     * entry is removed when its container leaves visibleViews.
     */
    private HashMap<ViewProviderContainer, Integer> providerContainerIndices = new HashMap<ViewProviderContainer, Integer>();

    public AllDayAppointmentPanel(Context context, ViewLayoutManager layoutManager) {
        super(context, layoutManager);
    }

    public void setContentOffset(int offset) {
        this.contentOffset = offset;
    }
    /**
     * Width of one day container in pixels and the number of containers kept before the visible
     * area; together with contentOffset they give the left edge used by hit testing and layout.
     */
    public void setMeasureParams(int containerWidth, int edgeVirtualContainerCount) {
        this.containerWidth = containerWidth;
        this.edgeVirtualContainerCount = edgeVirtualContainerCount;
    }

    public void resetLayout(DayContainerViewInfo[] containerViewInfos, int appointmentHeight) {
        // Views are collected before removeAllViews and the maps are cleared, so the rebuild below
        // starts with no children and no shared visual infos.
        View[] forRemove = recycleViews();
        removeAllViews();
        visibleViews.clear();
        providerContainerIndices.clear();
        this.appointmentHeight = appointmentHeight;
        // With no containers there is no provider to return the collected views to, so they are
        // not handed to any provider.
        if (containerViewInfos.length == 0)
            return;

        // Every removed view goes back to the first container's provider.
        for (int i = 0; i < forRemove.length; i++) {
            recycleView(containerViewInfos[0].getAllDayAppointmentContainer().getViewProviderContainer(), forRemove[i]);
        }
        AllDayAppointmentVisualInfos prevDayContainerVisualInfos = null;
        // Each container is chained to the previous one, so an appointment at the same position on
        // consecutive days becomes one info: with start delta 0 and span delta 1, an info created
        // at index 5 and matched at 6 ends as start 5, span 2.
        for (int i = 0; i < containerViewInfos.length; i++) {
            DayContainerViewInfo containerViewInfo = containerViewInfos[i];
            prevDayContainerVisualInfos = addAppointmentVisualInfoCore(containerViewInfo.getAllDayAppointmentContainer(), containerViewInfo.getLogicalIndex(), prevDayContainerVisualInfos, 0, 1);
        }
        requestLayout();
    }
    /**
     * A positive deltaIndex means that many containers left the start of visibleViews and the
     * given containers are appended after the last; a negative one means containers left the end
     * and the given ones are added before the first. Example: keys 4..8 with deltaIndex 2 drop 4
     * and 5.
     */
    public void updateLayout(DayContainerViewInfo[] containerViewInfos, int deltaIndex) {

        if (deltaIndex > 0) {
            for (int i = 0; i < deltaIndex; i++) {
                AllDayAppointmentVisualInfos oldContainerVisualInfos = visibleViews.valueAt(i);
                int oldContainerLogicalIndex = visibleViews.keyAt(i);
                for (AllDayAppointmentVisualInfo oldVisualInfo : oldContainerVisualInfos.items) {
                    // An info whose last column is this leaving container or earlier has nothing
                    // still visible, so its view goes to a provider; otherwise it still covers
                    // later containers and is narrowed: start 4, span 3 at container 4 becomes
                    // start 5, span 2, then is queued for relayout.
                    if (oldVisualInfo.startContainerLogicalIndex + oldVisualInfo.columnSpan - 1 <= oldContainerLogicalIndex && oldVisualInfo.view != null) {
                        recycleView(containerViewInfos[i].getAllDayAppointmentContainer().getViewProviderContainer(), oldVisualInfo.view);
                        removeView(oldVisualInfo.view);
                    } else {
                        if (oldVisualInfo.columnSpan > 1) {
                            oldVisualInfo.adjustLogicalBounds(1, -1);
                            oldVisualInfo.isViewLayouted = false;
                            getViewLayoutManager().enqueueView(this, oldVisualInfo.view);
                        }
                    }
                }
                providerContainerIndices.remove(oldContainerVisualInfos.viewProviderContainer);
            }
            // Removing the range only after the loop keeps valueAt(i) pointing at the leaving
            // containers while they are processed.
            visibleViews.removeAtRange(0, deltaIndex);
            // New containers continue from the last remaining one, so appointments running on into
            // them extend existing infos.
            AllDayAppointmentVisualInfos prevDayContainerVisualInfos = visibleViews.valueAt(visibleViews.size() - 1);
            for (int i = 0; i < containerViewInfos.length; i++) {
                DayContainerViewInfo containerViewInfo = containerViewInfos[i];
                prevDayContainerVisualInfos = addAppointmentVisualInfoCore(containerViewInfo.getAllDayAppointmentContainer(), containerViewInfo.getLogicalIndex(), prevDayContainerVisualInfos, 0, 1);
            }
        } else {
            for (int i = 1; i <= -deltaIndex; i++) {
                int itemIndex = visibleViews.size() - i;
                AllDayAppointmentVisualInfos oldContainerVisualInfos = visibleViews.valueAt(itemIndex);
                int oldContainerLogicalIndex = visibleViews.keyAt(itemIndex);
                for (AllDayAppointmentVisualInfo oldVisualInfo : oldContainerVisualInfos.items) {
                    // Leaving from the end: an info that starts at this container has no earlier
                    // visible column and is recycled; one starting before it loses its last
                    // column, with its start unchanged.
                    if (oldVisualInfo.startContainerLogicalIndex >= oldContainerLogicalIndex && oldVisualInfo.view != null) {
                        recycleView(containerViewInfos[i - 1].getAllDayAppointmentContainer().getViewProviderContainer(), oldVisualInfo.view);
                        removeView(oldVisualInfo.view);
                    } else {
                        if (oldVisualInfo.columnSpan > 1) {
                            oldVisualInfo.adjustLogicalBounds(0, -1);
                            oldVisualInfo.isViewLayouted = false;
                            getViewLayoutManager().enqueueView(this, oldVisualInfo.view);
                        }
                    }
                }
                providerContainerIndices.remove(oldContainerVisualInfos.viewProviderContainer);
            }
            visibleViews.removeAtRange(visibleViews.size() + deltaIndex, -deltaIndex);
            // Added containers are matched against the first remaining one with start delta -1 and
            // span delta 1, moving a shared info's start one column earlier while widening it;
            // SparseArray.append falls back to a sorted insert for a key below the largest, so
            // keys stay ordered.
            AllDayAppointmentVisualInfos prevDayContainerVisualInfos = visibleViews.valueAt(0);
            for (int i = 0; i < containerViewInfos.length; i++) {
                DayContainerViewInfo containerViewInfo = containerViewInfos[i];
                prevDayContainerVisualInfos = addAppointmentVisualInfoCore(containerViewInfo.getAllDayAppointmentContainer(), containerViewInfo.getLogicalIndex(), prevDayContainerVisualInfos, -1, 1);
            }
        }
        requestLayout();
    }

    /**
     * Creates the entry for one container and returns it so the caller can chain the next
     * container to it. Position j is matched only against position j of
     * prevDayContainerVisualInfos and only by appointment id; a match reuses that info and shifts
     * its bounds by the two deltas, anything else gets a new info whose row is the position's
     * column and whose start is this container.
     */
    private AllDayAppointmentVisualInfos addAppointmentVisualInfoCore(
            AppointmentContainerViewInfo containerViewInfo,
            int logicalIndex,
            AllDayAppointmentVisualInfos prevDayContainerVisualInfos,
            int startContainerLogicalIndexDelta,
            int columnSpanDelta) {
        ViewProviderContainer viewProviderContainer = containerViewInfo.getViewProviderContainer();
        // The provider mapping, the container entry and the new info at index j are all in place
        // before requestView, so a view delivered later through viewLoaded can find its container
        // and item.
        providerContainerIndices.put(viewProviderContainer, logicalIndex);
        AllDayAppointmentVisualInfos containerVisualInfos = new AllDayAppointmentVisualInfos(viewProviderContainer);
        visibleViews.append(logicalIndex, containerVisualInfos);
        int positionCount = containerViewInfo.getAppointmentPositions().size();
        for (int j = 0; j < positionCount; j++) {
            AppointmentPositionViewInfo positionViewInfo = containerViewInfo.getAppointmentPositions().get(j);
            AllDayAppointmentVisualInfo prevDayVisualInfo;
            // An appointment continuing from the neighbouring day reuses its visual info and spans one more column
            if (prevDayContainerVisualInfos != null &&
                    j < prevDayContainerVisualInfos.items.size() &&
                    (prevDayVisualInfo = prevDayContainerVisualInfos.items.get(j)).appointmentId == positionViewInfo.getId()) {
                prevDayVisualInfo.adjustLogicalBounds(startContainerLogicalIndexDelta, columnSpanDelta);
                containerVisualInfos.items.add(prevDayVisualInfo);
                // The shared view must be positioned again for its new start and span, so its
                // laid-out flag is cleared and it is queued.
                prevDayVisualInfo.isViewLayouted = false;
                getViewLayoutManager().enqueueView(this, prevDayVisualInfo.view);
            } else {
                AllDayAppointmentVisualInfo visualInfo = new AllDayAppointmentVisualInfo(positionViewInfo.getId(),(int)positionViewInfo.getColumn(), logicalIndex);
                containerVisualInfos.items.add(visualInfo);
                viewProviderContainer.setOwnerPanel(this);
                View view = viewProviderContainer.requestView(j);
                // When no view is ready a stub in the provider's stub colour for position j stands
                // in, carrying j under the logicalIndex tag.
                if (view == null) {
                    view = new AppointmentViewStub(getContext(), viewProviderContainer.getStubColor(j));
                    view.setTag(R.id.logicalIndex, j);
                }
                else {
                    viewProviderContainer.bindView(view);
                }
                // The position tag links the view to its info; managerLayoutChild reads it to
                // place the view and skips a view whose tag is null.
                view.setTag(R.id.position, visualInfo);
                visualInfo.view = view;
                getViewLayoutManager().enqueueView(this, view);
            }
        }
        return containerVisualInfos;
    }

    @Override
    public void viewLoaded(ViewProviderContainer providerContainer, View view) {
        // Views delivered after the panel was recycled are ignored.
        if (isRecycled())
            return;

        // The tag is the appointment's position index within its container, which is also the
        // index into that container's items.
        int viewLogicalIndex = (Integer)view.getTag(R.id.logicalIndex);

        // The container may have scrolled out since the request; its provider is then no longer
        // mapped and the view is ignored.
        Integer containerLogicalIndex = providerContainerIndices.get(providerContainer);
        if (containerLogicalIndex == null)
            return;
        AllDayAppointmentVisualInfos allDayAppointmentVisualInfos = visibleViews.get(containerLogicalIndex);
        if (allDayAppointmentVisualInfos == null)
            return;
        AllDayAppointmentVisualInfo appointmentVisualInfo = allDayAppointmentVisualInfos.items.get(viewLogicalIndex);
        view.setTag(R.id.position, appointmentVisualInfo);
        providerContainer.bindView(view);
        // Queued with its position tag set; managerLayoutChild then finds the info still holding
        // another view, removes that one and adopts this view.
        getViewLayoutManager().enqueueView(this, view);
    }

    /**
     * Returns the id of the appointment under the point, or -1. Example: containerWidth 200,
     * edgeVirtualContainerCount 1, x 150 gives container (150 + 200) / 200 = 1. The row is y /
     * appointmentHeight, matched against each appointment's row.
     */
    public long calcHitInfo(int x, int y) {
        if (y >= getBottom())
            return -1;
        // Content coordinate of the first container's left edge, edgeVirtualContainerCount widths
        // before the offset.
        int startPos = contentOffset - containerWidth * edgeVirtualContainerCount;
        int endPos = startPos + visibleViews.size() * containerWidth;
        int hitPosition = contentOffset + x;
        if (hitPosition < startPos || hitPosition >= endPos)
            return -1;
        int containerVisibleIndex = (hitPosition - startPos) / containerWidth;
        AllDayAppointmentVisualInfos visualInfos = visibleViews.valueAt(containerVisibleIndex);
        // Rows are compared with the row stored in each info, which comes from the appointment
        // position's column.
        int row = y / appointmentHeight;
        for (AllDayAppointmentVisualInfo allDayAppointmentVisualInfo : visualInfos.items)
            if (allDayAppointmentVisualInfo.row == row)
                return allDayAppointmentVisualInfo.appointmentId;
        return -1;
    }

    /**
     * Views held by visual infos (stubs excluded) come first, then the layout manager's views. A
     * view shared by the containers an appointment spans is taken once.
     */
    @Override
    public View[] recycleViews() {
        View[] viewsFromLayoutManager = super.recycleViews();
        LinkedHashSet<View> viewsFromVisibleViews = new LinkedHashSet<View>();
        int viewsCount = visibleViews.size();
        for (int i = 0; i < viewsCount; i++) {
            AllDayAppointmentVisualInfos appointmentVisualInfos = visibleViews.valueAt(i);
            viewsFromVisibleViews.addAll(appointmentVisualInfos.recycleViews());
        }
        View[] result = new View[viewsFromLayoutManager.length + viewsFromVisibleViews.size()];
        if (result.length == 0)
            return result;
        // toArray writes the set into the front of result and puts a null after its last element
        // when result is longer; that slot is then overwritten by the layout manager's views.
        viewsFromVisibleViews.toArray(result);
        System.arraycopy(viewsFromLayoutManager, 0, result, viewsFromVisibleViews.size(), viewsFromLayoutManager.length);
        return result;
    }

    private void recycleView(ViewProviderContainer providerContainer, View view) {
        // Stubs are never handed to a provider.
        if (view instanceof ViewStub)
            return;
        // Zero bounds and a cleared position tag mean managerLayoutChild skips this view until it
        // is tagged again.
        view.layout(0, 0, 0, 0);
        view.setTag(R.id.position, null);
        providerContainer.recycleView(view);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int rowCount = 1;
        // Height is the deepest row used by any container plus one, at least one row: with rows 0
        // and 2 and appointmentHeight 40 the panel is 120 tall.
        int containerCount = visibleViews.size();
        for (int i = 0; i < containerCount; i++) {
            for (AllDayAppointmentVisualInfo visualInfo : visibleViews.valueAt(i).items)
                rowCount = Math.max(rowCount, visualInfo.row + 1);
        }
        setMeasuredDimension(widthSize, rowCount * appointmentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The layout manager gets bounds covering every visible container, including those before
        // the offset.
        int left = contentOffset - containerWidth * edgeVirtualContainerCount;
        int right = left + visibleViews.size() * containerWidth;
        layoutBounds = Rectangle.fromLTRB(left, t, right, b);
        getViewLayoutManager().layout(this, left, t, right, b);
    }

    @Override
    protected void managerMeasureChild(View childView, int widthMeasureSpec,
                                       int heightMeasureSpec) {
    }

    @Override
    protected void managerLayoutChild(View childView, int l, int t, int r, int b) {
        AllDayAppointmentVisualInfo visualInfo = (AllDayAppointmentVisualInfo)childView.getTag(R.id.position);
        if (visualInfo == null)
            return;
        // A view that differs from the one the info holds replaces it, as when a delivered view
        // takes over from a stub; the old view is removed and the new one must be added.
        if (!visualInfo.view.equals(childView)) {
            removeViewInLayout(visualInfo.view);
            visualInfo.view = childView;
            visualInfo.isViewAdded = false;
        }
        if (!visualInfo.isViewAdded) {
            addViewInLayout(childView, -1, null, true);
            visualInfo.isViewAdded = true;
            visualInfo.isViewLayouted = false;
        }
        // A shared info is queued once per container it spans; this flag keeps its view from being
        // placed again until its bounds or view change.
        if (visualInfo.isViewLayouted)
            return;

        int firstContainerLogicalIndex;
        int containerVisibleIndex = visibleViews.indexOfKey(visualInfo.startContainerLogicalIndex);
        if (containerVisibleIndex < 0) {
            // The appointment starts before the first visible container; lay it out only if it spans into it
            firstContainerLogicalIndex = visibleViews.keyAt(0);
            // Example: first visible key 10, an info starting at 8 with span 3 ends at 10 and is
            // placed at visible index 0; with span 2 it ends at 9 and is skipped.
            if (visualInfo.startContainerLogicalIndex >= firstContainerLogicalIndex
                    || visualInfo.startContainerLogicalIndex + visualInfo.columnSpan - 1 < firstContainerLogicalIndex)
                return;
            containerVisibleIndex = 0;
        }
        int columnSpan = visualInfo.columnSpan;
        // Bounds are inset by density on each side: with l 0, visible index 2, containerWidth 200,
        // density 2 and span 2, the bar runs from 402 to 798.
        l = (int)(l + containerVisibleIndex * containerWidth + density);
        t = (int)(visualInfo.row * appointmentHeight + density);
        r = (int)(l + columnSpan * containerWidth - 2 * density);
        b = (int)(t + appointmentHeight - 2 * density);
        visualInfo.isViewLayouted = true;
        childView.layout(l, t, r, b);
    }

    /**
     * items follow the container's appointment positions, so the index is the position index used
     * by viewLoaded.
     */
    private class AllDayAppointmentVisualInfos {
        public final  ArrayList<AllDayAppointmentVisualInfo> items = new ArrayList<AllDayAppointmentVisualInfo>();
        public final ViewProviderContainer viewProviderContainer;

        public AllDayAppointmentVisualInfos(ViewProviderContainer viewProviderContainer) {
            this.viewProviderContainer = viewProviderContainer;
        }

        public List<View> recycleViews() {
            List<View> result = new ArrayList<View>();
            int count = items.size();
            if (count == 0)
                return result;
            for (int i = 0; i < count; i++) {
                AllDayAppointmentVisualInfo visualInfo = items.get(i);
                // Stubs are left out, as only real views go back to a provider.
                if (!(visualInfo.view instanceof ViewStub))
                    result.add(visualInfo.view);
            }
            return result;
        }
    }

    /**
     * One appointment bar; the same instance is listed by each container it spans, and
     * startContainerLogicalIndex with columnSpan give the columns it covers.
     */
    private class AllDayAppointmentVisualInfo {
        private View view;
        public final long appointmentId;
        public final int row;
        public int startContainerLogicalIndex;
        private int columnSpan = 1;
        /**
         * isViewAdded tracks whether the current view is a child of the panel; isViewLayouted
         * whether it has been positioned since its bounds or view last changed.
         */
        private boolean isViewAdded = false;
        private boolean isViewLayouted = false;

        public AllDayAppointmentVisualInfo(long appointmentId, int row, int startContainerLogicalIndex) {
            this.appointmentId = appointmentId;
            this.row = row;
            this.startContainerLogicalIndex = startContainerLogicalIndex;
        }


        public void adjustLogicalBounds(int startContainerLogicalIndexDelta, int columnSpanDelta) {
            startContainerLogicalIndex += startContainerLogicalIndexDelta;
            this.columnSpan += columnSpanDelta;
        }
    }
}
