/*
 * Drives a DayViewBase inside a Robolectric activity through the example host, starting one day
 * before today with row 16 on top. It checks what the view lays out, how it scrolls, pages and
 * snaps, what its hit tests and gestures report, and how it handles rebinds, resizes, resets and
 * idle requests. setUp lays the view out, steps frames through User, records where the time cells
 * start and clears host.events, so each test sees only its own events. The helpers read the live
 * view tree, and describe turns a hit into text such as "Cell [day, 16]".
 */
package com.dalvotix.scheduler.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotix.scheduler.R;
import com.dalvotix.scheduler.example.Appointment;
import com.dalvotix.scheduler.example.DayHost;
import com.dalvotix.scheduler.example.ExampleRun;
import com.dalvotix.scheduler.example.User;
import com.dalvotix.scheduler.panels.DateHeaderPanel;
import com.dalvotix.scheduler.panels.DayCellPanel;
import com.dalvotix.scheduler.panels.TimeRulerPanel;
import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.views.hittesting.SchedulerHitInfo;
import com.dalvotix.scheduler.views.stubs.ViewStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

/**
 * The day view's jobs, with the view joined to the example's host as the example joins it, on
 * Wednesday 2026-12-16 (day 20803), showing the 15th to the 17th from 8:00.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayViewTest {
    private static final LocalDate TODAY = LocalDate.of(2026, 12, 16);
    private static final int TODAY_INDEX = (int)TODAY.toEpochDay();
    /**
     * Width of one day column; integer division drops any remainder of the space right of the
     * ruler.
     */
    private static final int DAY_WIDTH = (ExampleRun.WIDTH - DayHost.RULER_WIDTH) / DayHost.VISIBLE_DAYS;
    /**
     * Row height used throughout. Rows are half hours, since row 16 is 8:00.
     */
    private static final int CELL = DayHost.MIN_CELL_HEIGHT;

    private DayViewBase view;
    private DayHost host;
    private User user;
    private int cellsTop;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DayViewBase(activity);
        host = new DayHost(view, Appointment.builtIn(TODAY), TODAY);
        // The layout starts at yesterday, so today is the second visible column.
        view.resetLayout(host.createViewInfo(TODAY.minusDays(1)));
        view.setTopRowIndex(16);
        ExampleRun.showInActivity(activity, view);
        user = new User(view);
        // Frames are stepped before cellsTop is read, so it comes from a laid-out view.
        user.frames(10);
        cellsTop = view.getTimeCells().getTop();
        // Events raised during setup are dropped, so each test's expected lists start from an
        // empty log.
        host.events.clear();
    }

    private static <T> List<T> find(View root, Class<T> type) {
        List<T> result = new ArrayList<>();
        // Only views attached to a parent and VISIBLE are kept, which skips detached or hidden
        // recycled views. A hidden group's children are still searched.
        if (type.isInstance(root) && root.getParent() != null && root.getVisibility() == View.VISIBLE)
            result.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)root).getChildCount(); i++)
                result.addAll(find(((ViewGroup)root).getChildAt(i), type));
        return result;
    }

    private AppointmentView appointment(String subject) {
        for (AppointmentView appointment : find(view, AppointmentView.class))
            if (appointment.getViewInfo().getTextElementInfo().getText().equals(subject))
                return appointment;
        // Null when no attached, visible appointment shows that subject.
        return null;
    }

    private int firstVisibleDay() {
        // Index 0 is the leading cache day, so index 1 is the first day on screen.
        return view.getViewInfo().getVisibleDayContainers()[1].getLogicalIndex();
    }

    private int todayLeft() {
        // The ruler, then yesterday's column, plus the horizontal panel's current scrollX. This is
        // compared with the left edges of today's panel and the time indicator.
        return DayHost.RULER_WIDTH + DAY_WIDTH + view.getHorizontalScrollPanel().getScrollX();
    }

    @Test
    public void showsRulerHeadersAllDayRowCellsAndSideBySideAppointments() {
        assertEquals(0, find(view, ViewStub.class).size());
        assertEquals(6, find(view, HeaderView.class).size());
        assertEquals(5, find(view, AllDayCellView.class).size());
        assertTrue(find(view, TimeRulerCellView.class).size() >= 10);

        AppointmentView conference = appointment("Conference");
        // The conference spans two day columns, less two pixels.
        assertEquals(2 * DAY_WIDTH - 2, conference.getWidth());
        AppointmentView meeting = appointment("Team meeting");
        AppointmentView call = appointment("Call with Ann");
        assertEquals(todayLeft(), ((View)meeting.getParent()).getLeft());
        assertEquals(1, meeting.getLeft());
        // Meeting and call share today's column, each taking half of it less a two-pixel inset.
        // The tolerance of one covers odd widths.
        assertEquals(DAY_WIDTH / 2 - 2, meeting.getWidth(), 1);
        // The call starts two pixels after the meeting ends: the meeting's right inset plus the
        // call's left one.
        assertEquals(meeting.getRight() + 2, call.getLeft(), 1);
        // Row 18, 9:00, counted from midnight within its day panel, plus the one-pixel inset. The
        // meeting is three rows, an hour and a half, tall less two pixels.
        assertEquals(18 * CELL + 1, meeting.getTop());
        assertEquals(3 * CELL - 2, meeting.getHeight());

        view.setCurrentTimePosition(20);
        user.frames(3);
        TimeIndicatorView indicator = find(view, TimeIndicatorView.class).get(0);
        assertEquals(todayLeft(), indicator.getLeft());
        // The indicator is centred on the line of row 20, 10:00.
        assertEquals(20 * CELL - indicator.getHeight() / 2, indicator.getTop());
    }

    @Test
    public void verticalScrollReportsTheTopRowAndRecyclesCells() {
        // Dragging up by four rows scrolls the cells, and the host's reported top row must equal
        // scrollY measured in rows.
        user.drag(todayLeft() + 20, cellsTop + 5 * CELL, todayLeft() + 20, cellsTop + CELL);
        assertTrue(host.topRowReports > 0);
        assertEquals(view.getTimeCells().getScrollY() / (double)CELL, host.topRowIndex, 0.001);

        view.setTopRowIndex(30);
        user.frames(3);
        assertEquals(30.0, host.topRowIndex, 0.001);
        List<Integer> rows = new ArrayList<>();
        // Row cells carry their row number in the logicalIndex tag.
        for (DayCellPanel panel : find(view, DayCellPanel.class))
            if (panel.getLogicalIndex() == TODAY_INDEX)
                for (int i = 0; i < panel.getChildCount(); i++)
                    rows.add((Integer)panel.getChildAt(i).getTag(R.id.logicalIndex));
        // After jumping to row 30, rows 30 and 47 are built and row 16's cell has left today's
        // panel.
        assertTrue(rows.toString(), rows.contains(47) && rows.contains(30));
        assertFalse(rows.toString(), rows.contains(16));
    }

    @Test
    public void horizontalScrollShiftsByDaysKeepsTheRulerPinnedAndSnaps() {
        int tomorrowX = DayHost.RULER_WIDTH + 2 * DAY_WIDTH;
        // Dragging left by one column plus 30 pixels settles on a shift of exactly one day, so
        // today becomes the first visible day.
        user.drag(tomorrowX, cellsTop + 100, tomorrowX - DAY_WIDTH - 30, cellsTop + 100);
        int scrollX = view.getHorizontalScrollPanel().getScrollX();
        assertEquals(TODAY_INDEX, firstVisibleDay());
        assertEquals(0, scrollX % DAY_WIDTH);
        // The shift shows up as one container request to the host, logged as requestContainers 2.
        assertEquals(List.of("requestContainers 2"), host.events);
        // The ruler's x follows scrollX, which keeps it pinned on screen while the days scroll.
        assertEquals(scrollX, find(view, TimeRulerPanel.class).get(0).getX(), 0);
        // The header near the right edge now belongs to the third visible day, today + 2.
        assertEquals("DayHeader [" + (TODAY_INDEX + 2) + "]", describe(view.calcHitInfo(ExampleRun.WIDTH - 5, 5)));
        assertEquals(0, find(view, ViewStub.class).size());

        host.events.clear();
        // With page snapping on, a two-column drag moves a whole page of VISIBLE_DAYS days.
        view.getViewInfo().setSnapToPageScrolling(true);
        user.drag(ExampleRun.WIDTH - 20, cellsTop + 100, ExampleRun.WIDTH - 20 - 2 * DAY_WIDTH, cellsTop + 100);
        assertEquals(TODAY_INDEX + DayHost.VISIBLE_DAYS, firstVisibleDay());
        assertEquals(List.of("requestContainers 3"), host.events);
    }

    @Test
    public void gesturesReachTheListenerWithEveryKindOfHit() {
        // The header row sits above the all-day row, which ends at cellsTop.
        int headerHeight = cellsTop - DayHost.ALL_DAY_HEIGHT;
        int todayX = DayHost.RULER_WIDTH + DAY_WIDTH + 20;
        user.tap(10, 10);
        user.tap(todayX, headerHeight / 2f);
        user.tap(todayX, cellsTop - 4);
        user.tap(todayX + DAY_WIDTH, headerHeight + DayHost.ALL_DAY_HEIGHT / 2f);
        user.tap(10, cellsTop + CELL + 10);
        user.tap(todayX, cellsTop + 10);
        user.longPress(todayX, cellsTop + 2 * CELL + 10);
        // Container requests raised by settling scrolls are dropped, so only gesture events are
        // compared.
        host.events.removeIf(e -> e.startsWith("requestContainers"));
        // Each gesture maps to one event, in order: the ruler header, today's header, today's
        // all-day cell, the all-day appointment on tomorrow, ruler row 17, today's cell at row 16,
        // and a long press on the meeting at row 18.
        assertEquals(Arrays.asList("tap TimeRulerHeader -1", "tap DayHeader " + TODAY_INDEX, "tap AllDayAreaCell " + TODAY_INDEX,
                "tap AllDayAreaAppointment " + (TODAY_INDEX + 1) + " 3", "tap TimeRulerCell 17", "tap Cell " + TODAY_INDEX + " 16",
                "longPress Appointment " + TODAY_INDEX + " 18 0"), host.events);
    }

    @Test
    public void hitTestsStopAtTheEdgesOfRulerDaysRowsAndAppointments() {
        int headerBottom = cellsTop - DayHost.ALL_DAY_HEIGHT;
        int firstDay = TODAY_INDEX - 1;
        // RULER_WIDTH - 1 is the ruler's last pixel column and RULER_WIDTH the first day column.
        assertEquals("TimeRulerHeader [-1]", describe(view.calcHitInfo(DayHost.RULER_WIDTH - 1, cellsTop - 1)));
        assertEquals("DayHeader [" + firstDay + "]", describe(view.calcHitInfo(DayHost.RULER_WIDTH, headerBottom - 1)));
        // headerBottom is the first all-day pixel row, where yesterday's all-day appointment is
        // hit right across to the day's last column.
        assertEquals("AllDayAreaAppointment [" + firstDay + ", 4]", describe(view.calcHitInfo(DayHost.RULER_WIDTH, headerBottom)));
        assertEquals("AllDayAreaAppointment [" + firstDay + ", 4]", describe(view.calcHitInfo(DayHost.RULER_WIDTH + DAY_WIDTH - 1, cellsTop - 3)));
        // One pixel right, in today's column, the same row hits the bare all-day cell.
        assertEquals("AllDayAreaCell [" + TODAY_INDEX + "]", describe(view.calcHitInfo(DayHost.RULER_WIDTH + DAY_WIDTH, cellsTop - 3)));
        assertEquals("TimeRulerCell [16]", describe(view.calcHitInfo(DayHost.RULER_WIDTH - 1, cellsTop)));
        assertEquals("Cell [" + firstDay + ", 16]", describe(view.calcHitInfo(DayHost.RULER_WIDTH, cellsTop)));
        // Rows change exactly at multiples of CELL below cellsTop.
        assertEquals("Cell [" + firstDay + ", 17]", describe(view.calcHitInfo(DayHost.RULER_WIDTH, cellsTop + CELL)));

        int meetingTop = cellsTop + 2 * CELL + 1;
        int meetingLeft = DayHost.RULER_WIDTH + DAY_WIDTH + 1;
        // The meeting's first pixel is inset one pixel right of and below its cell's corner; one
        // pixel left or above hits the cell instead.
        assertEquals("Appointment [" + TODAY_INDEX + ", 18, 0]", describe(view.calcHitInfo(meetingLeft, meetingTop)));
        assertEquals("Cell [" + TODAY_INDEX + ", 18]", describe(view.calcHitInfo(meetingLeft - 1, meetingTop)));
        assertEquals("Cell [" + TODAY_INDEX + ", 18]", describe(view.calcHitInfo(meetingLeft, meetingTop - 1)));
    }

    private static String describe(SchedulerHitInfo hitInfo) {
        // Prints the hit kind followed by its index list.
        return hitInfo.hitTest + " " + hitInfo.indices;
    }

    @Test
    public void updatesMoveAppointmentsAndTheTimeIndicator() {
        // Moving appointment 2 to 16:00 should put Lunch at row 32 after a few frames.
        host.moveAppointment(2, TODAY.atTime(16, 0));
        user.frames(5);
        assertEquals(32 * CELL + 1, appointment("Lunch").getTop());

        view.setCurrentTimePosition(21);
        user.frames(3);
        // Moving the time updates the single indicator rather than adding another.
        assertEquals(1, find(view, TimeIndicatorView.class).size());

        // A rightward fling moves back one whole page of VISIBLE_DAYS days from yesterday.
        user.fling(DayHost.RULER_WIDTH + 20, cellsTop + 100, ExampleRun.WIDTH - 20, cellsTop + 100);
        assertEquals(TODAY_INDEX - 1 - DayHost.VISIBLE_DAYS, firstVisibleDay());
        // A negative position removes the indicator.
        view.setCurrentTimePosition(-1);
        user.frames(3);
        assertEquals(0, find(view, TimeIndicatorView.class).size());
    }

    /**
     * Counts the pixels of the view's drawing within the area that pass the test.
     */
    private static int countPixels(View view, Rect area, IntPredicate test) {
        // A new bitmap is drawn on each call. The area must lie inside the view, because getPixel
        // rejects points outside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = area.left; x < area.right; x++)
            for (int y = area.top; y < area.bottom; y++)
                if (test.test(bitmap.getPixel(x, y)))
                    count++;
        return count;
    }

    @Test
    public void relayoutRebindsChangedInfosAndAResizeKeepsTheDaysAndTheTopRowAtTheNewWidth() {
        Rect headerRow = new Rect(0, 0, ExampleRun.WIDTH, cellsTop - DayHost.ALL_DAY_HEIGHT);
        Rect ruler = new Rect(0, cellsTop, DayHost.RULER_WIDTH, ExampleRun.HEIGHT);
        // Pixels with little red are counted as text. Red header text would not match, so a colour
        // change on the header cannot alter the ruler count.
        IntPredicate text = c -> Color.red(c) < 100;
        int rulerText = countPixels(view, ruler, text);
        int scrollY = view.getTimeCells().getScrollY();
        host.setTodayHeaderTextColor(Color.RED);
        user.frames(3);
        // After three frames, some header pixels are strongly red, from today's recoloured header
        // text.
        assertTrue(countPixels(view, headerRow, c -> Color.red(c) > 200 && Color.green(c) < 60) > 0);
        assertTrue(rulerText > 0);
        // The ruler's count is unchanged, so a part whose info did not change keeps its drawing.
        assertEquals(rulerText, countPixels(view, ruler, text));

        user = ExampleRun.resize(view);
        // Column width at the resized width, again with the remainder dropped.
        int dayWidth = (ExampleRun.RESIZED_WIDTH - DayHost.RULER_WIDTH) / DayHost.VISIBLE_DAYS;
        // The resize keeps yesterday as the first visible day and the same vertical scroll.
        assertEquals(TODAY_INDEX - 1, firstVisibleDay());
        assertEquals(scrollY, view.getTimeCells().getScrollY());
        assertEquals(0, find(view, ViewStub.class).size());
        assertEquals(dayWidth, find(view, DateHeaderPanel.class).get(0).getChildAt(0).getWidth());
        assertEquals(dayWidth, find(view, DayCellPanel.class).get(0).getWidth());
        // Near the right edge at the top row, this tap should hit tomorrow's cell at row 16.
        user.tap(ExampleRun.RESIZED_WIDTH - 5, view.getTimeCells().getTop() + 5);
        // The tap settles the scroll, which refills the prev page that setDayContainers left short.
        assertEquals(List.of("relayoutView", "requestContainers -1", "tap Cell " + (TODAY_INDEX + 1) + " 16"), host.events);
    }

    @Test
    public void resetRecyclesTheOldDaysAndShowsTheNewOnesAndIdleRunsOnceUntilReleased() {
        DayContainerViewInfo[] oldDays = view.getViewInfo().getVisibleDayContainers();
        // Resets to a view info that starts a week after today.
        view.resetLayout(host.createViewInfo(TODAY.plusDays(7)));
        user.frames(10);
        // Old days lose their view loader during the reset.
        assertNull(oldDays[0].getDayCellContainer().getViewProviderContainer().getViewLoader());
        assertEquals(TODAY_INDEX + 7, firstVisibleDay());
        assertEquals("DayHeader [" + (TODAY_INDEX + 7) + "]", describe(view.calcHitInfo(DayHost.RULER_WIDTH + 5, 5)));
        assertEquals(0, find(view, ViewStub.class).size());
        assertEquals(5, find(view, AllDayCellView.class).size());

        // requestIdle before releaseResources yields one idle event, and the request after release
        // yields none.
        view.requestIdle();
        user.frames(3);
        view.releaseResources();
        view.requestIdle();
        user.frames(3);
        assertEquals(List.of("idle"), host.events);
    }
}
