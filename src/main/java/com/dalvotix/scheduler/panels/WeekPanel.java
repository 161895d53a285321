/*
 * Stacks a day-cell panel and an appointment panel for one week, both sharing the caller's
 * ViewLayoutManager and both given the full bounds. The appointment panel is added second, so it
 * draws above the cells. Index, measure parameters, view infos and layout requests are forwarded
 * to both children. calcHitInfo combines the day column from the cell panel with the appointment
 * key from the appointment panel.
 */
package com.dalvotix.scheduler.panels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotix.scheduler.viewInfos.containers.AppointmentContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.CellContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.WeekContainerViewInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitTest;

public class WeekPanel extends ViewGroup {
	private int logicalIndex;

	private WeekDayCellPanel cellPanel;
	private WeekDayAppointmentPanel appointmentPanel;

	public WeekPanel(Context context, ViewLayoutManager layoutManager,
			int logicalIndex, int cellHeaderHeight, int appointmentHeight) {
		super(context);
		this.logicalIndex = logicalIndex;

		cellPanel = new WeekDayCellPanel(context, layoutManager, logicalIndex);
		addView(cellPanel);

		appointmentPanel = new WeekDayAppointmentPanel(context, layoutManager,
				logicalIndex);
		addView(appointmentPanel);
	}

	public WeekDayCellPanel getCellPanel() {
		return cellPanel;
	}

	public WeekDayAppointmentPanel getAppointmentPanel() {
		return appointmentPanel;
	}

	/**
	 * The null checks allow calls made before both children exist.
	 */
	public void setLogicalIndex(int index) {
		this.logicalIndex = index;
		if (cellPanel != null)
			cellPanel.setLogicalIndex(logicalIndex);
		if (appointmentPanel != null)
			appointmentPanel.setLogicalIndex(logicalIndex);
	}

	public void setMeasureParams(int containerWidth, int appointmentHeight,
			int cellHeaderHeight) {
		cellPanel.setMeasureParams(containerWidth);
		appointmentPanel.setMeasureParams(containerWidth, appointmentHeight,
				cellHeaderHeight);
	}

	/**
	 * Returns null outside any day column. Otherwise it returns a Cell hit with {week, day}, or an
	 * Appointment hit with {week, day, appointment key} when a visible appointment contains the
	 * point.
	 */
	public SchedulerHitInfo calcHitInfo(int x, int y) {
		int weekDay = cellPanel.calcHitInfo(x, y);

		if (weekDay == -1) {
			return null;
		}

		int appointmentId = appointmentPanel.calcHitInfo(x, y);
		if (appointmentId == -1)
			return new SchedulerHitInfo(x, y, SchedulerHitTest.Cell,
					new int[] { logicalIndex, weekDay });

		return new SchedulerHitInfo(x, y, SchedulerHitTest.Appointment,
				new int[] { logicalIndex, weekDay, appointmentId });
	}

	/**
	 * Each panel's recycled views go back to the view provider of that panel's own container.
	 */
	public void clear() {
		CellContainerViewInfo cellViewInfo = cellPanel.getViewInfo();

		for (View view : cellPanel.recycle())
			cellViewInfo.getViewProviderContainer().recycleView(view);

		View[] recycledViews = appointmentPanel.recycle();
		AppointmentContainerViewInfo appointmentViewInfo = appointmentPanel.getViewInfo();
		for (View view : recycledViews)
			appointmentViewInfo.getViewProviderContainer().recycleView(view);
	}

	public void setViewInfo(WeekContainerViewInfo weekViewInfo) {
		cellPanel.setViewInfo(weekViewInfo.getMonthCellContainer());
		appointmentPanel.setViewInfo(weekViewInfo
				.getDayAppointmentContainer());
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
		if (cellPanel != null)
			cellPanel.requestLayout();
		if (appointmentPanel != null)
			appointmentPanel.requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both children get the parent's full specs, and this panel takes the sizes given by those
		// specs.
		int totalHeight = MeasureSpec.getSize(heightMeasureSpec);
		cellPanel.measure(widthMeasureSpec, heightMeasureSpec);
		appointmentPanel.measure(widthMeasureSpec, heightMeasureSpec);

		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), totalHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both children cover the whole panel in local coordinates, one on top of the other.
		cellPanel.layout(0, 0, r - l, b - t);
		appointmentPanel.layout(0, 0, r - l, b - t);
	}

}
