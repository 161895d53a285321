/*
 * Places appointment views on a grid that is seven cells wide, turning each
 * AppointmentPositionViewInfo's cells and spans into pixels. getRow and getRowSpan set the
 * horizontal position and width, and getColumn and getColumnSpan the vertical ones. setViewInfo
 * requests one view per position, the layout manager passes them to managerMeasureChild, which
 * attaches and binds new views, and managerLayoutChild then places them. Sizes are zero until
 * setMeasureParams has run.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.helpers.Rectangle;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentPositionViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.AppointmentContainerViewInfo;
import com.dalvotix.scheduler.views.stubs.AppointmentViewStub;

import java.util.ArrayList;

public class WeekDayAppointmentPanel extends ItemsPanel<AppointmentContainerViewInfo> {
    private ArrayList<AppointmentPositionViewInfo> positions;
    private int cellWidth;
    private int cellHeaderHeight;
    private int appointmentHeight;

    public WeekDayAppointmentPanel(Context context, ViewLayoutManager layoutManager, int logicalIndex) {
        super(context, layoutManager, logicalIndex);
    }

    public void setMeasureParams(int containerWidth, int appointmentHeight, int cellHeaderHeight) {
        this.cellHeaderHeight = cellHeaderHeight;
        this.appointmentHeight = appointmentHeight;
        // Integer division: 700 and 705 both give 100, and the leftover pixels stay unused.
        this.cellWidth = containerWidth / 7;
    }

    @Override
    public void setViewInfo(AppointmentContainerViewInfo containerViewInfo) {
        super.setViewInfo(containerViewInfo);

        // Each view's logicalIndex tag indexes this list, so it must be set before any child is
        // measured or laid out.
        positions = getViewInfo().getAppointmentPositions();

        for (int i = 0; i < positions.size(); i++) {
            requestView(i);
        }
    }

    /**
     * Returns the key of the first visible view in sparse-array order whose bounds contain the
     * point, or -1 when none does; overlapping views resolve to the earlier one.
     */
    public int calcHitInfo(int x, int y) {
        int count = getVisibleViews().size();

        for (int i = 0; i < count; i++) {
            View view = getVisibleViews().valueAt(i);
            Rectangle rect = new Rectangle(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight());

            if (rect.contains(x, y)) {
                return getVisibleViews().keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getViewLayoutManager().measureAll(this, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void managerMeasureChild(View view, int widthMeasureSpec, int heightMeasureSpec) {
        int logicalIndex = (int) view.getTag(R.id.logicalIndex);
        AppointmentPositionViewInfo appointmentPosition = positions.get(logicalIndex);
        View oldView = getVisibleViews().get(logicalIndex);

        // A new view, or a different one for the same index, is bound, recorded and swapped in
        // with addViewInLayout, which adds it without requesting another layout.
        if (oldView == null || !oldView.equals(view)) {
            getViewProviderContainer().bindView(view);
            getVisibleViews().put(logicalIndex, view);

            if (oldView != null)
                removeViewInLayout(oldView);

            addViewInLayout(view, -1, null, true);
        }

        // Rounds by adding 0.5 and truncating, then subtracts a margin of one density on each
        // side. Example: rowSpan 2, cellWidth 100, density 2 give (int)(200.5 - 4) = 196.
        int width = (int) (appointmentPosition.getRowSpan() * cellWidth + 0.5 - 2 * density);
        int height = (int) (appointmentHeight * appointmentPosition.getColumnSpan() + 0.5 - 2 * density);

        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void managerLayoutChild(View view, int left, int top, int right, int bottom) {
        int logicalIndex = (int) view.getTag(R.id.logicalIndex);
        AppointmentPositionViewInfo appointmentPosition = positions.get(logicalIndex);

        // Shifts the view by one density margin. Example: row 3, cellWidth 100, density 2 give a
        // left of 302; cellHeaderHeight 30, appointmentHeight 40 and column 1 give a top of 72.
        int viewLeft = (int) (appointmentPosition.getRow() * cellWidth + 0.5 + density);
        int viewRight = viewLeft + view.getMeasuredWidth();
        int viewTop = (int) (cellHeaderHeight + appointmentHeight * appointmentPosition.getColumn() + 0.5 + density);
        int viewBottom = viewTop + view.getMeasuredHeight();

        view.layout(viewLeft, viewTop, viewRight, viewBottom);
    }

    @Override
    protected View createViewStub(int viewIndex, int backColor) {
        return new AppointmentViewStub(getContext(), backColor);
    }

}
