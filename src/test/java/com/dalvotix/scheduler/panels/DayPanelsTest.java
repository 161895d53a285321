/*
 * Drives the day view's cell, appointment and all-day panels directly, all sharing one
 * DayViewBase's layout manager. The cell and appointment panels are moved with
 * updateAvailableHeight and updateVerticalOffset and their visible views are read back by key. The
 * all-day panel is measured and laid out like a child view, then asked where its bar sits and what
 * it hits.
 */
package com.dalvotix.scheduler.panels;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.View.MeasureSpec;

import com.dalvotix.scheduler.example.Appointment;
import com.dalvotix.scheduler.example.DayHost;
import com.dalvotix.scheduler.viewInfos.containers.CellContainerViewInfo;
import com.dalvotix.scheduler.views.DayViewBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The day view's panels on their own, with containers from the example's host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayPanelsTest {
    private static final LocalDate DAY = LocalDate.of(2026, 12, 16);
    private static final int INDEX = (int)DAY.toEpochDay();

    private final Context context = RuntimeEnvironment.getApplication();
    private final DayViewBase view = new DayViewBase(context);
    private final ViewLayoutManager manager = view.getViewLayoutManager();

    private static List<Integer> keys(SparseArray<View> views) {
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < views.size(); i++)
            keys.add(views.keyAt(i));
        return keys;
    }

    private static List<Integer> range(int first, int last) {
        List<Integer> result = new ArrayList<>();
        for (int i = first; i <= last; i++)
            result.add(i);
        return result;
    }

    @Test
    public void cellHeightIsTheMinimumOrStretchedWhenAllCellsFit() {
        DayHost host = new DayHost(view, new ArrayList<>(), DAY);
        DayCellPanel panel = new DayCellPanel(context, manager, INDEX);
        panel.setCellMinHeight(40);
        panel.setViewInfo(host.createDay(INDEX).getDayCellContainer());
        panel.updateAvailableHeight(600, 0);
        // The default container's cells run to key 47 in the next test, so they need more than 600
        // at 40 each and stay at the minimum.
        assertEquals(40, panel.getCellHeight());

        CellContainerViewInfo fourCells = host.createDay(INDEX).getDayCellContainer();
        fourCells.setTimeIntervalCount(4);
        panel.setViewInfo(fourCells);
        panel.updateAvailableHeight(600, 0);
        // Four cells fit in 600, so each one stretches to 600 / 4 = 150.
        assertEquals(150, panel.getCellHeight());
    }

    @Test
    public void cellsAreRequestedAndRecycledAsTheVisibleRangeMoves() {
        DayCellPanel panel = new DayCellPanel(context, manager, INDEX);
        panel.setCellMinHeight(40);
        panel.setViewInfo(new DayHost(view, new ArrayList<>(), DAY).createDay(INDEX).getDayCellContainer());
        panel.updateAvailableHeight(400, 0);
        // A height of 400 at 40 per cell shows cells 0 to 9; the keys add five more past the
        // bottom edge and none above cell 0.
        assertEquals(range(0, 14), keys(panel.getVisibleViews()));

        panel.updateVerticalOffset(400);
        assertEquals(range(5, 24), keys(panel.getVisibleViews()));
        panel.updateVerticalOffset(1520);
        // Offset 1520 shows cells 38 to 47, so the keys keep five before and stop at the last
        // cell; moving back to 360 shows 9 to 18 and gives 4 to 23.
        assertEquals(range(33, 47), keys(panel.getVisibleViews()));
        panel.updateVerticalOffset(360);
        assertEquals(range(4, 23), keys(panel.getVisibleViews()));
    }

    @Test
    public void appointmentsAreIndexedByTopAndBottomCellsUpToTheLastCell() {
        List<Appointment> appointments = List.of(
                new Appointment(0, DAY.atStartOfDay(), DAY.atTime(1, 0), "night", false, false),
                new Appointment(1, DAY.atTime(22, 0), DAY.plusDays(1).atStartOfDay(), "late", false, false));
        DayAppointmentPanel panel = new DayAppointmentPanel(context, manager, INDEX);
        panel.setCellMinHeight(40);
        panel.setViewInfo(new DayHost(view, appointments, DAY).createDay(INDEX).getDayAppointmentContainer());
        panel.updateAvailableHeight(400, 0);
        // The first appointment lies in the top cells, inside keys 0 to 14; the second ends at the
        // next midnight and is placed up to the last cell, so it appears only once offset 1520
        // brings cells 33 to 47 into range.
        assertEquals(List.of(0), keys(panel.getVisibleViews()));

        panel.updateVerticalOffset(1520);
        assertEquals(List.of(1), keys(panel.getVisibleViews()));
        panel.updateVerticalOffset(0);
        assertEquals(List.of(0), keys(panel.getVisibleViews()));
    }

    @Test
    public void allDayAppointmentIsOneBarAcrossItsDaysAndShortensWhenADayLeaves() {
        DayHost host = new DayHost(view, Appointment.builtIn(DAY), DAY);
        AllDayAppointmentPanel panel = new AllDayAppointmentPanel(context, manager);
        panel.setMeasureParams(100, 1);
        panel.setContentOffset(100);
        panel.resetLayout(host.createDays(INDEX, INDEX + 4), 22);
        layout(panel);
        assertEquals(1, panel.getChildCount());
        View bar = panel.getChildAt(0);
        // The bar is one view across three 100-wide days, running from 101 to 399, a pixel in from
        // each end.
        assertEquals(101, bar.getLeft());
        assertEquals(298, bar.getWidth());
        // The hit results fit x plus the content offset falling in the bar's columns: with offset
        // 100, x 0 becomes 100 and hits, while x -1 becomes 99 and misses.
        assertEquals(3, panel.calcHitInfo(0, 5));
        assertEquals(-1, panel.calcHitInfo(-1, 5));
        assertEquals(1, panel.recycleViews().length);

        panel.updateLayout(host.createDays(INDEX + 5, INDEX + 6), 2);
        panel.setContentOffset(300);
        layout(panel);
        // After updateLayout and offset 300, the same bar view spans two days, 201 to 399, and
        // hits shift with it, running from x -100 to 99.
        assertEquals(201, bar.getLeft());
        assertEquals(198, bar.getWidth());
        assertEquals(3, panel.calcHitInfo(-100, 5));
        assertEquals(3, panel.calcHitInfo(99, 5));
        assertEquals(-1, panel.calcHitInfo(100, 5));
    }

    @Test
    public void allDayBarIsHitAndMeasuredAtItsRowWhenTheRowsAboveAreEmpty() {
        List<Appointment> appointments = List.of(
                new Appointment(0, DAY.atStartOfDay(), DAY.plusDays(2).atStartOfDay(), "first", false, false),
                new Appointment(1, DAY.plusDays(1).atStartOfDay(), DAY.plusDays(3).atStartOfDay(), "second", false, false));
        AllDayAppointmentPanel panel = new AllDayAppointmentPanel(context, manager);
        panel.setMeasureParams(100, 1);
        panel.setContentOffset(100);
        panel.resetLayout(new DayHost(view, appointments, DAY).createDays(INDEX + 2, INDEX + 6), 22);
        layout(panel);
        // The first appointment holds row 0 on the day before the shown days, so the second keeps
        // row 1: the height is two rows of 22, y 5 falls in the empty row and misses, and y 30
        // hits.
        assertEquals(44, panel.getHeight());
        assertEquals(-1, panel.calcHitInfo(-50, 5));
        assertEquals(1, panel.calcHitInfo(-50, 30));
    }

    private static void layout(View panel) {
        // An exact width of 1000 with an unspecified height lets the panel choose its own height,
        // which layout then uses.
        panel.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        panel.layout(0, 0, 1000, panel.getMeasuredHeight());
    }
}
