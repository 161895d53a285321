/*
 * Runs the example as a Robolectric test: it reads example.args, picks the built-in or file
 * appointments, then drives a month view and a day view in turn, each in its own Activity. Each
 * run lays out its view with a host-built info tree and places it at a fixed WIDTH by HEIGHT. A
 * User bound to the view then advances frames and taps, drags and flings at pixel positions
 * derived from the host constants, while the run prints what the view reports and writes
 * screenshots. Both runs end with a resize and releaseResources.
 */
package com.dalvotix.scheduler.example;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvotix.scheduler.viewInfos.containers.WeekContainerViewInfo;
import com.dalvotix.scheduler.views.DayViewBase;
import com.dalvotix.scheduler.views.ItemView;
import com.dalvotix.scheduler.views.MonthView;
import com.dalvotix.scheduler.views.TimeIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The example host in an Activity: shows the views, takes screenshots and acts as a user, printing
 * each result on a line of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
    /**
     * In integer math cellWidth is 703 / 7 = 100, leaving 3 px right of the last month column for
     * the outside tap; each day column gets (703 − 56) / 3 = 215.
     */
    public static final int WIDTH = 703;
    public static final int HEIGHT = 620;
    public static final int RESIZED_WIDTH = 500;
    public static final int RESIZED_HEIGHT = 700;

    @Test
    public void run() throws Exception {
        // An unset or blank property splits to a single empty string, so args[0] always exists,
        // and an empty value selects the built-in appointments just like -.
        String[] args = System.getProperty("example.args", "").trim().split("\\s+");
        // The built-in appointments are placed around the clock's date, so they and the
        // screenshots shift with the day of the run.
        LocalDate today = LocalDate.now();
        List<Appointment> appointments = args[0].isEmpty() || args[0].equals("-")
                ? Appointment.builtIn(today) : Appointment.read(Paths.get(args[0]));
        // A second word sets the screenshot folder; otherwise target/example, relative to the
        // working directory.
        Path out = Paths.get(args.length > 1 ? args[1] : "target/example");
        Files.createDirectories(out);
        System.out.println("appointments: " + appointments.size() + ", screenshots in " + out.toAbsolutePath());

        runMonth(appointments, today, out);
        // Month runs first; ItemView.instanceCount is static, so its printed values count
        // everything created so far in this process.
        runDay(appointments, today, out);
    }

    private static void runMonth(List<Appointment> appointments, LocalDate today, Path out) throws Exception {
        System.out.println("== month view");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonthView view = new MonthView(activity);
        MonthHost host = new MonthHost(view, appointments, today);
        // The info tree is set before the view is attached, and the 30 frames afterwards run
        // before the stubs are counted.
        view.resetLayout(host.createViewInfo());
        showInActivity(activity, view);
        User user = new User(view);
        user.frames(30);
        System.out.println("stubs left after loading: " + User.countStubs(view) + ", item views created: " + ItemView.instanceCount);
        user.screenshot(out.resolve("month.png"));
        System.out.println("wrote " + out.resolve("month.png"));
        System.out.println("first visible week: " + firstVisibleWeek(view, host));

        int cellWidth = WIDTH / 7;
        int headerHeight = view.getChildAt(0).getHeight();
        // Integer division; week rows start below the view's first child, whose height is
        // headerHeight.
        int weekHeight = (HEIGHT - headerHeight) / MonthHost.VISIBLE_WEEKS;
        int todayWeek = host.weekOf(today);
        // Monday is column 0 and Sunday column 6, since getValue runs from 1 to 7.
        int todayDay = today.getDayOfWeek().getValue() - 1;
        System.out.println("tap on the day header of Wednesday:");
        user.tap(2 * cellWidth + 10, headerHeight / 2f);
        System.out.println("tap on the day cell of week 1, Thursday:");
        user.tap(3 * cellWidth + 10, headerHeight + weekHeight + 6);
        System.out.println("tap on today's first appointment bar:");
        // The y lands half an appointment bar below today's cell header, in the first bar row.
        user.tap(todayDay * cellWidth + 10, headerHeight + todayWeek * weekHeight + MonthHost.CELL_HEADER_HEIGHT + MonthHost.APPOINTMENT_HEIGHT / 2f);
        System.out.println("tap outside every cell (the 3 px right of the last column):");
        // x 702 lies in the 3 px past 7 × 100.
        user.tap(WIDTH - 1, headerHeight + weekHeight + 6);
        System.out.println("double tap on week 2, Monday:");
        user.doubleTap(10, headerHeight + 2 * weekHeight + 6);
        System.out.println("long press on week 3, Friday:");
        user.longPress(4 * cellWidth + 10, headerHeight + 3 * weekHeight + 6);

        System.out.println("drag one week down (content moves down, an earlier week shows):");
        // The finger moves down one week plus 20 px; the reverse drag below moves up by the same
        // amount.
        user.drag(WIDTH / 2f, headerHeight + 2 * weekHeight, WIDTH / 2f, headerHeight + 3 * weekHeight + 20);
        System.out.println("first visible week: " + firstVisibleWeek(view, host));
        System.out.println("drag one week up:");
        user.drag(WIDTH / 2f, headerHeight + 3 * weekHeight, WIDTH / 2f, headerHeight + 2 * weekHeight - 20);
        System.out.println("first visible week: " + firstVisibleWeek(view, host));
        System.out.println("item views created: " + ItemView.instanceCount + " (the leaving week's views were reused)");
        System.out.println("fling up:");
        user.fling(WIDTH / 2f, headerHeight + 4 * weekHeight, WIDTH / 2f, headerHeight + weekHeight);
        System.out.println("first visible week: " + firstVisibleWeek(view, host));
        System.out.println("jump of more than two screens:");
        // Scrolls 2 × VISIBLE_WEEKS + 3 weeks at once, more than two pages, without a gesture; the
        // frames after it let the view settle.
        view.getVerticalScrollPanel().scrollBy(0, (2 * MonthHost.VISIBLE_WEEKS + 3) * weekHeight);
        user.frames(30);
        System.out.println("first visible week: " + firstVisibleWeek(view, host) + ", stubs left: " + User.countStubs(view));

        System.out.println("requestIdle:");
        view.requestIdle();
        user.frames(2);
        user.screenshot(out.resolve("month-after.png"));
        System.out.println("wrote " + out.resolve("month-after.png"));

        System.out.println("resize to " + RESIZED_WIDTH + "x" + RESIZED_HEIGHT + ", then tap on the day cell of week 1, Sunday:");
        user = resize(view);
        headerHeight = view.getChildAt(0).getHeight();
        // x 495 is in the last column, and y is one week row below the header height after the
        // resize.
        user.tap(RESIZED_WIDTH - 5, headerHeight + (RESIZED_HEIGHT - headerHeight) / MonthHost.VISIBLE_WEEKS + 6);
        System.out.println("first visible week: " + firstVisibleWeek(view, host) + ", stubs left: " + User.countStubs(view));
        user.screenshot(out.resolve("month-resized.png"));
        System.out.println("wrote " + out.resolve("month-resized.png"));
        view.releaseResources();
        System.out.println("released");
    }

    private static void runDay(List<Appointment> appointments, LocalDate today, Path out) throws Exception {
        System.out.println("== day view");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DayViewBase view = new DayViewBase(activity);
        DayHost host = new DayHost(view, appointments, today);
        // Yesterday is the first visible day, so today is the middle column and todayX = 56 + 215
        // + 20 = 291 at the default width.
        view.resetLayout(host.createViewInfo(today.minusDays(1)));
        // Row 16 is 8:00, so the top of the time cells shows 8:00; the taps below take each row as
        // MIN_CELL_HEIGHT tall, giving 8:30 one row down and 9:00 two rows down.
        view.setTopRowIndex(16);
        view.setCurrentTimePosition(currentRow(LocalTime.now()));
        showInActivity(activity, view);
        User user = new User(view);
        user.frames(30);
        System.out.println("stubs left after loading: " + User.countStubs(view));
        user.screenshot(out.resolve("day.png"));
        System.out.println("wrote " + out.resolve("day.png"));
        System.out.println("first visible day: " + firstVisibleDay(view));

        int dayWidth = (WIDTH - DayHost.RULER_WIDTH) / DayHost.VISIBLE_DAYS;
        int cellsTop = view.getTimeCells().getTop();
        // The header ends where the all-day band, one bar high, begins above the time cells.
        int headerHeight = cellsTop - DayHost.ALL_DAY_HEIGHT;
        int todayX = DayHost.RULER_WIDTH + dayWidth + 20;
        System.out.println("tap on the time ruler header:");
        user.tap(10, 10);
        System.out.println("tap on today's date header:");
        user.tap(todayX, headerHeight / 2f);
        System.out.println("tap on today's all-day cell:");
        // 4 px above the time cells, inside the all-day band.
        user.tap(todayX, cellsTop - 4);
        System.out.println("tap on tomorrow's all-day bar:");
        // With the built-in data the Conference bar starts tomorrow, in the next column.
        user.tap(todayX + dayWidth, headerHeight + DayHost.ALL_DAY_HEIGHT / 2f);
        System.out.println("tap on the time ruler at 8:30:");
        user.tap(10, cellsTop + DayHost.MIN_CELL_HEIGHT + 10);
        System.out.println("tap on today's cell at 8:00:");
        user.tap(todayX, cellsTop + 10);
        System.out.println("tap on today's first appointment at 9:00:");
        user.tap(todayX, cellsTop + 2 * DayHost.MIN_CELL_HEIGHT + 10);

        System.out.println("vertical drag of two hours up:");
        // Row 5 to row 1 is four half-hour rows, two hours, moving the content up.
        user.drag(todayX, cellsTop + 5 * DayHost.MIN_CELL_HEIGHT, todayX, cellsTop + DayHost.MIN_CELL_HEIGHT);
        System.out.printf(Locale.ROOT, "top row reported: %.2f (%d reports)%n", host.topRowIndex, host.topRowReports);
        System.out.println("setTopRowIndex(14):");
        // Row 14 is 7:00.
        view.setTopRowIndex(14);
        user.frames(5);
        System.out.printf(Locale.ROOT, "top row reported: %.2f, scrollY %d%n", host.topRowIndex, view.getTimeCells().getScrollY());

        System.out.println("swipe one day to the left (a later day shows):");
        // The finger travels dayWidth + 30 = 245 px left, a little more than one day column.
        user.drag(todayX + dayWidth, cellsTop + 100, todayX - 30, cellsTop + 100);
        System.out.println("first visible day: " + firstVisibleDay(view));
        System.out.println("swipe one day to the right:");
        user.drag(todayX - 30, cellsTop + 100, todayX + dayWidth, cellsTop + 100);
        System.out.println("first visible day: " + firstVisibleDay(view));
        System.out.println("fling to the right (earlier days show):");
        // From x 76 to x 683, across nearly the whole day area.
        user.fling(DayHost.RULER_WIDTH + 20, cellsTop + 100, WIDTH - 20, cellsTop + 100);
        System.out.println("first visible day: " + firstVisibleDay(view) + ", stubs left: " + User.countStubs(view));

        System.out.println("setCurrentTimePosition(-1) on a page without today:");
        view.setCurrentTimePosition(-1);
        user.frames(3);
        System.out.println("time indicator shown: " + timeIndicatorShown(view));
        System.out.println("fling back to the left and setCurrentTimePosition(21):");
        user.fling(WIDTH - 20, cellsTop + 100, DayHost.RULER_WIDTH + 20, cellsTop + 100);
        // 21 half-hour rows is 10:30.
        view.setCurrentTimePosition(21);
        user.frames(3);
        System.out.println("first visible day: " + firstVisibleDay(view) + ", time indicator shown: " + timeIndicatorShown(view));

        System.out.println("move today's lunch to 16:00 (updateContainers):");
        // Id 2 is Lunch in the built-in data; with a file, ids follow the order of the appointment
        // lines, so it is the third one read.
        host.moveAppointment(2, today.atTime(16, 0));
        user.frames(10);
        user.screenshot(out.resolve("day-after.png"));
        System.out.println("wrote " + out.resolve("day-after.png"));

        System.out.println("today's week-day text in red, changed in place, and relayoutView:");
        host.setTodayHeaderTextColor(Color.RED);
        System.out.println("resize to " + RESIZED_WIDTH + "x" + RESIZED_HEIGHT + ", then tap on the last day's top cell:");
        user = resize(view);
        // 5 px into the top of the time cells at the right edge.
        user.tap(RESIZED_WIDTH - 5, view.getTimeCells().getTop() + 5);
        System.out.println("first visible day: " + firstVisibleDay(view) + ", stubs left: " + User.countStubs(view));
        user.screenshot(out.resolve("day-resized.png"));
        System.out.println("wrote " + out.resolve("day-resized.png"));
        view.releaseResources();
        System.out.println("released");
    }

    public static double currentRow(LocalTime time) {
        // Half hours since midnight with seconds dropped: 9:45 gives 585 / 30 = 19.5.
        return (time.getHour() * 60 + time.getMinute()) / 30.0;
    }

    public static String firstVisibleDay(DayViewBase view) {
        // Index 1 follows the same convention as firstVisibleWeek, skipping the leading container.
        int logicalIndex = view.getViewInfo().getVisibleDayContainers()[1].getLogicalIndex();
        return logicalIndex + " (" + DayHost.date(logicalIndex) + ")";
    }

    private static boolean timeIndicatorShown(DayViewBase view) {
        List<View> found = new ArrayList<>();
        collect(view, TimeIndicatorView.class, found);
        // Only the first indicator found in the depth-first walk counts, and it must be visible
        // with a nonzero height.
        return !found.isEmpty() && found.get(0).getVisibility() == View.VISIBLE && found.get(0).getHeight() > 0;
    }

    private static void collect(View root, Class<?> type, List<View> found) {
        // Depth-first, parent before children, so found keeps tree order.
        if (type.isInstance(root))
            found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)root).getChildCount(); i++)
                collect(((ViewGroup)root).getChildAt(i), type, found);
    }

    /**
     * Gives the view a new size, as a rotation or a split screen does, and a user for that size.
     */
    public static User resize(View view) {
        view.setLayoutParams(new FrameLayout.LayoutParams(RESIZED_WIDTH, RESIZED_HEIGHT));
        return new User(view);
    }

    public static void showInActivity(Activity activity, View view) {
        FrameLayout root = new FrameLayout(activity);
        // A fixed size, so every tap coordinate in the runs is computed against WIDTH by HEIGHT.
        root.addView(view, new FrameLayout.LayoutParams(WIDTH, HEIGHT));
        activity.setContentView(root);
    }

    /**
     * The week shown at the top: the current page's second week, after the cached one.
     */
    public static String firstVisibleWeek(MonthView view, MonthHost host) {
        WeekContainerViewInfo[] weeks = view.getViewInfo().getVisibleWeekContainers();
        // Until the view holds at least two week containers there is no first visible week to
        // report.
        if (weeks.length < 2)
            return "none";
        int logicalIndex = weeks[1].getLogicalIndex();
        return logicalIndex + " (" + host.weekStart(logicalIndex) + "), scrollY " + view.getVerticalScrollPanel().getScrollY();
    }
}
