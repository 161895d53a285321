/*
 * Month-view host: on construction it computes the Monday that starts week 0 and registers itself
 * with the view as interop, gesture listener and idle provider. Week logical indices map to dates
 * by whole weeks from that Monday. createViewInfo builds the seven day headers, createWeek builds
 * one week's day cells plus its appointment bars packed into slots, and updateAppointmentViewPort
 * and requestWeekContainers call createWeeks for inclusive index ranges around the visible weeks.
 * requestReset hands the view a fresh view info.
 */
package com.dalvotix.scheduler.example;

import android.graphics.Color;

import com.dalvotix.scheduler.providers.NativeDayAppointmentViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeMonthDayCellViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeMonthHeaderViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentPositionViewInfo;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentPositionViewInfos;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentViewInfo;
import com.dalvotix.scheduler.viewInfos.cells.DayNumberCellViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.AppointmentContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.CellContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.WeekContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.headers.DayHeaderViewInfo;
import com.dalvotix.scheduler.viewInfos.views.MonthViewInfo;
import com.dalvotix.scheduler.views.MonthView;
import com.dalvotix.scheduler.views.interop.NativeMonthViewInterop;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's part for the month view: week logical index 0 is the week (Monday first) that holds
 * the first day of the shown month, and the view starts with it at the top.
 */
public class MonthHost extends Host implements NativeMonthViewInterop {
    public static final int VISIBLE_WEEKS = 6;
    public static final int APPOINTMENT_HEIGHT = 20;
    public static final int CELL_HEADER_HEIGHT = 20;

    /**
     * One provider per kind of view, shared by every week this host builds.
     */
    private final MonthView view;
    private final List<Appointment> appointments;
    private final LocalDate firstMonday;
    private final NativeMonthHeaderViewProviderImpl headerProvider = new NativeMonthHeaderViewProviderImpl();
    private final NativeMonthDayCellViewProviderImpl cellProvider = new NativeMonthDayCellViewProviderImpl();
    private final NativeDayAppointmentViewProviderImpl appointmentProvider = new NativeDayAppointmentViewProviderImpl();

    public MonthHost(MonthView view, List<Appointment> appointments, LocalDate month) {
        this.view = view;
        this.appointments = appointments;
        LocalDate first = month.withDayOfMonth(1);
        // getValue is 1 for Monday up to 7 for Sunday, so this steps back to that week's Monday; a
        // month starting on a Wednesday (3) steps back 2 days.
        firstMonday = first.minusDays(first.getDayOfWeek().getValue() - 1);
        // firstMonday is set before registration, so any callback from the view already finds it.
        view.setNativeMonthViewInterop(this);
        view.setNativeGestureListener(this);
        view.setNativeIdleProvider(this);
    }

    public LocalDate weekStart(int logicalIndex) {
        return firstMonday.plusWeeks(logicalIndex);
    }

    public int weekOf(LocalDate date) {
        // The day offset is divided by 7: 8 days after firstMonday gives week 1, 13 days gives 1,
        // 14 gives 2.
        return (int)((date.toEpochDay() - firstMonday.toEpochDay()) / 7);
    }

    /**
     * A month view info with the day-of-week headers; its weeks come later, from
     * updateAppointmentViewPort.
     */
    public MonthViewInfo createViewInfo() {
        MonthViewInfo info = new MonthViewInfo();
        // The view info is sized from the visible week count and the appointment and cell header
        // heights.
        info.initialize(VISIBLE_WEEKS, APPOINTMENT_HEIGHT, CELL_HEADER_HEIGHT);
        info.setDaysInWeekCount(7);
        List<DayHeaderViewInfo> headers = new ArrayList<>();
        // DayOfWeek.values runs Monday to Sunday, the same order as the days of each week, so
        // header i sits over day i.
        for (DayOfWeek day : DayOfWeek.values()) {
            DayHeaderViewInfo header = item(new DayHeaderViewInfo(), Color.rgb(235, 235, 240), 1, 4);
            // Short English names, such as "Mon", independent of the device locale.
            header.setWeekDayTextElement(text(day.getDisplayName(TextStyle.SHORT, Locale.ENGLISH), 13));
            headers.add(header);
        }
        info.setHeaderViewProviderContainer(providerContainer(new NativeViewProviderContainer(), headerProvider, headers));
        return info;
    }

    public WeekContainerViewInfo createWeek(int logicalIndex) {
        LocalDate start = weekStart(logicalIndex);
        List<DayNumberCellViewInfo> cells = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            LocalDate date = start.plusDays(day);
            // Adjacent months always differ in parity, December (12) and January (1) too, so days
            // of neighbouring months get different backs: February is white, March pale yellow.
            DayNumberCellViewInfo cell = item(new DayNumberCellViewInfo(), date.getMonthValue() % 2 == 0 ? Color.WHITE : Color.rgb(248, 248, 236), 1, 3);
            cell.setDayNumberTextElement(text(String.valueOf(date.getDayOfMonth()), 13));
            cells.add(cell);
        }

        // Slots from the top, per day of the week, so that bars in one week don't overlap.
        int[] usedSlots = new int[7];
        List<AppointmentViewInfo> infos = new ArrayList<>();
        AppointmentPositionViewInfos positions = new AppointmentPositionViewInfos();
        for (Appointment appointment : appointments) {
            // The appointment is clipped to this week's Monday to Sunday.
            LocalDate first = appointment.firstDay().isBefore(start) ? start : appointment.firstDay();
            LocalDate last = appointment.lastDay().isAfter(start.plusDays(6)) ? start.plusDays(6) : appointment.lastDay();
            // After clipping, last before first means the appointment lies wholly outside this
            // week.
            if (last.isBefore(first))
                continue;
            // The row is the day within the week, 0 for Monday, and the row span is the number of
            // clipped days.
            int row = (int)(first.toEpochDay() - start.toEpochDay());
            int rowSpan = (int)(last.toEpochDay() - first.toEpochDay()) + 1;
            // The column is the highest slot count over the spanned days, and all those days then
            // count one more: if Monday holds 1 bar and Tuesday 2, a Monday-to-Tuesday bar takes
            // column 2 and both days go to 3.
            int column = 0;
            for (int day = row; day < row + rowSpan; day++)
                column = Math.max(column, usedSlots[day]);
            for (int day = row; day < row + rowSpan; day++)
                usedSlots[day] = column + 1;

            AppointmentPositionViewInfo position = new AppointmentPositionViewInfo();
            position.setId(appointment.id);
            position.setRow(row);
            position.setRowSpan(rowSpan);
            position.setColumn(column);
            position.setColumnSpan(1);
            // Positions and infos are added together, so entry i of each describes the same
            // appointment.
            positions.add(position);
            infos.add(appointmentInfo(appointment));
        }

        WeekContainerViewInfo week = new WeekContainerViewInfo();
        week.setLogicalIndex(logicalIndex);
        week.setMonthCellContainer(container(new CellContainerViewInfo(), cellProvider, cells));
        AppointmentContainerViewInfo appointmentContainer = container(new AppointmentContainerViewInfo(), appointmentProvider, infos);
        appointmentContainer.setAppointmentPositions(positions);
        week.setDayAppointmentContainer(appointmentContainer);
        return week;
    }

    private WeekContainerViewInfo[] createWeeks(int first, int last) {
        // The range is inclusive: first -2 and last 3 give 6 weeks.
        WeekContainerViewInfo[] weeks = new WeekContainerViewInfo[last - first + 1];
        for (int i = 0; i < weeks.length; i++)
            weeks[i] = createWeek(first + i);
        return weeks;
    }

    /**
     * All the weeks the pages need: the current page holds week 0 after one cached week, with a
     * page of weeks before and after it.
     */
    @Override
    public ArrayList<WeekContainerViewInfo> updateAppointmentViewPort(double appointmentsInCell) {
        // Locale.ROOT keeps a dot as the decimal separator, e.g. "2.50"; the value is only logged.
        event(String.format(Locale.ROOT, "updateAppointmentViewPort %.2f", appointmentsInCell));
        ArrayList<WeekContainerViewInfo> weeks = new ArrayList<>();
        // With VISIBLE_WEEKS 6 the range is -7 to 12: weeks -7 to -2, then -1, then 0 to 5 at the
        // top, then 6 to 11, then 12, 20 weeks in all.
        for (WeekContainerViewInfo week : createWeeks(-1 - VISIBLE_WEEKS, 2 * VISIBLE_WEEKS))
            weeks.add(week);
        return weeks;
    }

    /**
     * n < 0 asks for the |n| weeks that end right before the prev page, n > 0 for the n weeks that
     * start right after the next page.
     */
    @Override
    public WeekContainerViewInfo[] requestWeekContainers(int count) {
        // The request is answered relative to the first and last logical indices the view now has.
        WeekContainerViewInfo[] current = view.getViewInfo().getVisibleWeekContainers();
        int first = current[0].getLogicalIndex();
        int last = current[current.length - 1].getLogicalIndex();
        event("requestWeekContainers " + count);
        // With first 0 and count -3 this returns weeks -6 to -4; with last 5 and count 3 the next
        // line returns weeks 9 to 11.
        if (count < 0)
            return createWeeks(first - VISIBLE_WEEKS, first - VISIBLE_WEEKS - count - 1);
        return createWeeks(last + VISIBLE_WEEKS - count + 1, last + VISIBLE_WEEKS);
    }

    @Override
    public void requestReset() {
        event("requestReset");
        // The reset rebuilds the headers and providers' containers from scratch rather than
        // reusing the view's current info.
        view.resetLayout(createViewInfo());
    }
}
