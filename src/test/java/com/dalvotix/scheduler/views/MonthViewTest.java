/*
 * Drives a MonthView inside a Robolectric activity through the example host. It checks day-of-week
 * headers, week rows and appointment bars, week scrolling and snapping, hit tests, gestures,
 * resizing, resets, stubs, idle requests and the watermark. setUp lays out the view, steps ten
 * frames, measures the header row and a week row from the laid-out view, and clears host.events.
 * weekY turns a visible row number into a y coordinate from those measurements, so a test that
 * changes the size must measure again before using it.
 */
package com.dalvotix.scheduler.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalvotix.scheduler.DXSchedulerNative;
import com.dalvotix.scheduler.example.Appointment;
import com.dalvotix.scheduler.example.ExampleRun;
import com.dalvotix.scheduler.example.MonthHost;
import com.dalvotix.scheduler.example.User;
import com.dalvotix.scheduler.panels.WeekPanel;
import com.dalvotix.scheduler.providers.NativeMonthHeaderViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.ItemViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.WeekContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.views.MonthViewInfo;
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

/**
 * The month view's jobs, with the view joined to the example's host as the example joins it, on
 * Wednesday 2026-12-16: week 0 starts on Monday 2026-11-30, and today is in week 2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthViewTest {
    private static final LocalDate TODAY = LocalDate.of(2026, 12, 16);
    /**
     * Width of one day column. Columns from x = 7 * CELL_WIDTH on give no hit, as the hit test
     * test checks.
     */
    private static final int CELL_WIDTH = ExampleRun.WIDTH / 7;

    private Activity activity;
    private MonthView view;
    private MonthHost host;
    private User user;
    private int headerHeight;
    private int weekHeight;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MonthView(activity);
        host = new MonthHost(view, Appointment.builtIn(TODAY), TODAY);
        view.resetLayout(host.createViewInfo());
        ExampleRun.showInActivity(activity, view);
        user = new User(view);
        user.frames(10);
        // Child 0 is the day-of-week header row.
        headerHeight = view.getChildAt(0).getHeight();
        // Integer division, so leftover pixels below the last week row are ignored.
        weekHeight = (ExampleRun.HEIGHT - headerHeight) / MonthHost.VISIBLE_WEEKS;
        host.events.clear();
    }

    private int firstVisibleWeek() {
        // Index 0 is the cache week before the screen, so index 1 is the first week shown.
        return view.getViewInfo().getVisibleWeekContainers()[1].getLogicalIndex();
    }

    private float weekY(int week) {
        // Assumes the first visible week's top sits just under the header, as it does after setUp
        // or a snap.
        return headerHeight + week * weekHeight;
    }

    private static List<View> find(View root, Class<?> type) {
        List<View> result = new ArrayList<>();
        // Unlike DayViewTest's find, this keeps hidden views and returns plain Views.
        if (type.isInstance(root) && root.getParent() != null)
            result.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)root).getChildCount(); i++)
                result.addAll(find(((ViewGroup)root).getChildAt(i), type));
        return result;
    }

    private static int pixel(View view, int x, int y) {
        // Draws the whole view on each call; x and y must lie inside it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void showsDayOfWeekHeadersAndWeekRowsWithDaysAndAppointments() {
        List<View> headers = find(view, MonthHeaderView.class);
        assertEquals(7, headers.size());
        // Index 2 is Wednesday, since weeks start on Monday.
        assertEquals("Wed", ((HeaderView)headers.get(2)).getViewInfo().getWeekDayTextElement().getText());
        assertTrue(headerHeight > 0 && headerHeight < ExampleRun.HEIGHT / 4);

        assertEquals(0, firstVisibleWeek());
        // Eight week rows of seven cells each are built, with no stub left.
        assertEquals(8 * 7, find(view, MonthCellView.class).size());
        assertEquals(0, find(view, ViewStub.class).size());
        // The fourth WeekPanel found is taken as today's week, week 2.
        WeekPanel todayWeek = (WeekPanel)find(view, WeekPanel.class).get(3);
        assertEquals(6, todayWeek.getAppointmentPanel().getChildCount());
        View bar = todayWeek.getAppointmentPanel().getChildAt(0);
        assertTrue(bar instanceof AppointmentView);
        // The first bar starts in the Wednesday column, below the cell's day header, inset one
        // pixel on each edge.
        assertEquals(2 * CELL_WIDTH + 1, bar.getLeft());
        assertEquals(MonthHost.CELL_HEADER_HEIGHT + 1, bar.getTop());
        // A pixel inside that bar in week 2 must show the bar's fill colour.
        assertEquals(Color.rgb(190, 220, 250), pixel(view, CELL_WIDTH * 2 + 40, (int)weekY(2) + MonthHost.CELL_HEADER_HEIGHT + 3));
    }

    @Test
    public void aDayHeaderThatTheProviderDoesNotGiveLeavesItsSlotEmpty() {
        MonthViewInfo info = host.createViewInfo();
        ((NativeViewProviderContainer)info.getDayHeaderViewProviderContainer()).setViewProvider(new NativeMonthHeaderViewProviderImpl() {
            @Override
            public View createNewView(int logicalIndex, ItemViewInfo meta, Context context) {
                // The provider gives no view for Monday's header slot.
                return logicalIndex == 0 ? null : super.createNewView(logicalIndex, meta, context);
            }
        });
        view.resetLayout(info);
        user.frames(10);
        assertEquals(6, find(view, MonthHeaderView.class).size());
        // The other headers keep their places, so the first one found starts at the Tuesday
        // column.
        assertEquals(CELL_WIDTH, find(view, MonthHeaderView.class).get(0).getLeft());
    }

    @Test
    public void scrollsByWeeksAskingForNewWeeksAndSnapping() {
        // Dragging down one week plus 20 pixels moves back exactly one week, to week -1, and asks
        // the host for one earlier week.
        user.drag(100, weekY(2), 100, weekY(3) + 20);
        assertEquals(-1, firstVisibleWeek());
        assertEquals(List.of("requestWeekContainers -1"), host.events);
        // scrollY settles on a week boundary.
        assertEquals(0, view.getVerticalScrollPanel().getScrollY() % weekHeight);

        host.events.clear();
        // A fling up moves forward. However far it goes, it may raise only week requests, and
        // every stub must be replaced.
        user.fling(100, weekY(4), 100, weekY(1));
        assertTrue(firstVisibleWeek() > 0);
        assertEquals(0, view.getVerticalScrollPanel().getScrollY() % weekHeight);
        assertTrue(host.events.toString(), host.events.stream().allMatch(e -> e.startsWith("requestWeekContainers ")));
        assertEquals(0, find(view, ViewStub.class).size());
    }

    @Test
    public void gesturesReachTheListenerWithTheirHits() {
        user.tap(2 * CELL_WIDTH + 10, headerHeight / 2f);
        user.tap(3 * CELL_WIDTH + 10, weekY(1) + 6);
        user.tap(2 * CELL_WIDTH + 10, weekY(2) + MonthHost.CELL_HEADER_HEIGHT + 10);
        // This tap has no entry in the expected list, so the last pixel column yields no hit.
        user.tap(ExampleRun.WIDTH - 1, weekY(1) + 6);
        // A double tap is reported once, as doubleTap, without a separate tap.
        user.doubleTap(10, weekY(2) + 6);
        user.longPress(4 * CELL_WIDTH + 10, weekY(3) + 6);
        // Cell events read week, then day column; the appointment event adds a third index.
        assertEquals(Arrays.asList("tap DayHeader 2", "tap Cell 1 3", "tap Appointment 2 2 0",
                "doubleTap Cell 2 0", "longPress Cell 3 4"), host.events);
    }

    @Test
    public void hitTestsStopAtTheEdgesOfHeadersCellsAndBars() {
        // The last column ends at 7 * CELL_WIDTH - 1; one pixel further there is neither header
        // nor cell.
        assertEquals("DayHeader [6]", describe(view.calcHitInfo(7 * CELL_WIDTH - 1, 0)));
        assertEquals("Cell [0, 6]", describe(view.calcHitInfo(7 * CELL_WIDTH - 1, headerHeight + 1)));
        assertNull(view.calcHitInfo(7 * CELL_WIDTH, 0));
        assertNull(view.calcHitInfo(7 * CELL_WIDTH, headerHeight + 1));

        // First pixel row of the bar: below the cell's day header and the one-pixel inset.
        int barTop = (int)weekY(2) + MonthHost.CELL_HEADER_HEIGHT + 1;
        assertEquals("Appointment [2, 2, 0]", describe(view.calcHitInfo(2 * CELL_WIDTH + 1, barTop)));
        // One pixel left of the bar, one above it, or at the column's last pixel, the hit falls
        // back to the cell.
        assertEquals("Cell [2, 2]", describe(view.calcHitInfo(2 * CELL_WIDTH, barTop)));
        assertEquals("Cell [2, 2]", describe(view.calcHitInfo(2 * CELL_WIDTH + 1, barTop - 1)));
        assertEquals("Cell [2, 2]", describe(view.calcHitInfo(3 * CELL_WIDTH - 1, barTop)));
    }

    private static String describe(SchedulerHitInfo hitInfo) {
        // Prints the hit kind followed by its index list.
        return hitInfo.hitTest + " " + hitInfo.indices;
    }

    @Test
    public void resizeRelaysTheWeeksOutAtTheNewWidthOnTheSameWeeks() {
        user = ExampleRun.resize(view);
        // Header and week heights are measured again at the new size, because weekY depends on
        // them.
        headerHeight = view.getChildAt(0).getHeight();
        weekHeight = (ExampleRun.RESIZED_HEIGHT - headerHeight) / MonthHost.VISIBLE_WEEKS;
        assertEquals(0, firstVisibleWeek());
        assertEquals(0, find(view, ViewStub.class).size());
        // Same first week, with cells one seventh of the new width.
        assertEquals(ExampleRun.RESIZED_WIDTH / 7, find(view, MonthCellView.class).get(0).getWidth());
        // Near the right edge, one week down, this tap should hit Sunday of week 1.
        user.tap(ExampleRun.RESIZED_WIDTH - 5, weekY(1) + 6);
        assertEquals(List.of("tap Cell 1 6"), host.events);
    }

    @Test
    public void releaseSnapsToTheNearestWeek() {
        MonthViewVerticalScrollView scroll = view.getVerticalScrollPanel();
        int top = scroll.getScrollY();
        // This is just under half a week, so the release snaps back. With weekHeight 100, 49
        // pixels go back while (100 + 1) / 2 = 50 go forward.
        scroll.scrollTo(0, top + weekHeight / 2 - 1);
        user.frames(2);
        release(scroll);
        assertEquals(top, scroll.getScrollY());

        scroll.scrollTo(0, top + (weekHeight + 1) / 2);
        user.frames(2);
        release(scroll);
        assertEquals(top + weekHeight, scroll.getScrollY());
        // Snapping forward one week makes week 1 the first visible one.
        assertEquals(1, firstVisibleWeek());
    }

    private void release(MonthViewVerticalScrollView scroll) {
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_UP at (10, 10) ends the gesture, and the frames after it let the snap
        // finish.
        scroll.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        user.frames(40);
    }

    @Test
    public void jumpOfMoreThanTwoScreensResetsTheView() {
        MonthViewVerticalScrollView scroll = view.getVerticalScrollPanel();
        // Scrolling exactly two screens of weeks is served by week requests, without a reset.
        scroll.scrollBy(0, 2 * MonthHost.VISIBLE_WEEKS * weekHeight);
        user.frames(10);
        assertEquals(2 * MonthHost.VISIBLE_WEEKS, firstVisibleWeek());
        assertTrue(host.events.stream().noneMatch(e -> e.equals("requestReset")));

        host.events.clear();
        // One week more than two screens triggers requestReset, and the view returns to week 0
        // with a full set of 56 cells.
        scroll.scrollBy(0, (2 * MonthHost.VISIBLE_WEEKS + 1) * weekHeight);
        user.frames(10);
        assertEquals("requestReset", host.events.get(0));
        assertEquals(0, firstVisibleWeek());
        assertEquals(8 * 7, find(view, MonthCellView.class).size());

        // A view with no interop set ignores the request.
        new MonthView(activity).requestReset();
    }

    @Test
    public void stubsInTheStubColorStandInUntilViewsArriveAndViewsAreReused() {
        MonthViewInfo info = host.createViewInfo();
        view.resetLayout(info);
        // The host's weeks are set and the panel laid out before any frame runs, so stubs fill the
        // cells.
        info.setWeekContainers(host.updateAppointmentViewPort(4));
        view.getVerticalScrollPanel().resetLayout();
        List<View> stubs = find(view, ViewStub.class);
        assertTrue(stubs.size() > 40);
        View cellStub = stubs.get(0);
        // The stub is given a size so that pixel can make a bitmap, since Bitmap.createBitmap
        // rejects a zero width or height.
        cellStub.layout(0, 0, 4, 4);
        // The stub takes the cell's back color, not its own default gray.
        int color = pixel(cellStub, 1, 1);
        assertTrue(color == Color.WHITE || color == Color.rgb(248, 248, 236));

        user.frames(10);
        // After the frames, real views have replaced every stub.
        assertEquals(0, find(view, ViewStub.class).size());
        int created = ItemView.instanceCount;
        user.drag(100, weekY(3), 100, weekY(2) - 20);
        assertEquals(1, firstVisibleWeek());
        // Scrolling one week reuses item views, so the instance count stays the same.
        assertEquals(created, ItemView.instanceCount);
    }

    @Test
    public void requestIdleRunsTheIdleProviderOnce() {
        view.requestIdle();
        user.frames(3);
        // The second round of frames checks that the idle provider does not run again.
        user.frames(3);
        assertEquals(List.of("idle"), host.events);
    }

    @Test
    public void watermarkShowsCentredWhileTheLicenceCheckAnswersUnlicensed() {
        // The overlay flag must be on before a watermark is expected.
        assertTrue(DXSchedulerNative.nativeIsVisibleOverlay());
        List<View> watermarks = find(view, WatermarkView.class);
        assertEquals(1, watermarks.size());
        View watermark = watermarks.get(0);
        // Centred in the view, within one pixel for odd sizes.
        assertEquals((ExampleRun.WIDTH - watermark.getWidth()) / 2, watermark.getLeft(), 1);
        assertEquals((ExampleRun.HEIGHT - watermark.getHeight()) / 2, watermark.getTop(), 1);
        assertTrue(watermark.getWidth() > 0);
    }

    @Test
    public void resetRecyclesTheOldInfoAndCancelsItsLoadsAndReleaseStopsIdle() {
        MonthViewInfo info = host.createViewInfo();
        view.resetLayout(info);
        // The weeks are set and laid out directly, so stubs with pending loads exist before the
        // reset.
        info.setWeekContainers(host.updateAppointmentViewPort(4));
        view.getVerticalScrollPanel().resetLayout();
        WeekContainerViewInfo[] oldWeeks = info.getAllWeekContainers();
        assertTrue(find(view, ViewStub.class).size() > 0);

        view.resetLayout(host.createViewInfo());
        for (WeekContainerViewInfo week : oldWeeks)
            assertNull(week.getMonthCellContainer().getViewProviderContainer().getViewLoader());
        user.frames(10);
        // The new info holds twenty weeks and has no stubs after ten frames.
        assertEquals(20, view.getViewInfo().getAllWeekContainers().length);
        assertEquals(0, find(view, ViewStub.class).size());

        view.releaseResources();
        view.requestIdle();
        user.frames(3);
        // After releaseResources, requestIdle runs no idle provider.
        assertTrue(host.events.stream().noneMatch(e -> e.equals("idle")));
    }
}
