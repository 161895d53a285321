/*
 * Builds the day view's info tree for the example host and answers the view's callbacks.
 * createViewInfo sets up the time ruler, the current-time indicator and nine day containers.
 * createDay turns each day number into a header, an all-day cell, 48 timed cells and two
 * appointment containers computed from the host's own copy of the appointment list. Later,
 * requestContainers builds further days around the ones the view holds, moveAppointment edits that
 * copy and pushes rebuilt timed containers to the view, and dayViewTopRowIndexChanged records the
 * scroll row the view reports.
 */
package com.dalvotix.scheduler.example;

import android.graphics.Color;

import com.dalvotix.scheduler.providers.NativeAllDayAppointmentViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeAllDayCellViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeDateHeaderViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeDayAppointmentViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeDayCellViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeSingleItemViewProviderContainer;
import com.dalvotix.scheduler.providers.NativeTimeRulerCellViewProviderImpl;
import com.dalvotix.scheduler.providers.NativeTimeRulerHeaderViewProviderImpl;
import com.dalvotix.scheduler.viewInfos.TimeIndicatorViewInfo;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentPositionViewInfo;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentPositionViewInfos;
import com.dalvotix.scheduler.viewInfos.appointments.AppointmentViewInfo;
import com.dalvotix.scheduler.viewInfos.cells.CellViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.AppointmentContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.CellContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.TimeRulerCellContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.TimeRulerHeaderContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.headers.DayHeaderViewInfo;
import com.dalvotix.scheduler.viewInfos.timeruler.TimeRulerCellViewInfo;
import com.dalvotix.scheduler.viewInfos.timeruler.TimeRulerViewInfo;
import com.dalvotix.scheduler.viewInfos.views.DayViewInfoBase;
import com.dalvotix.scheduler.views.DayViewBase;
import com.dalvotix.scheduler.views.interop.NativeDayViewBaseInterop;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The host's part for the day view: a day's logical index is its day number (days since
 * 1970-01-01), each day has 48 half-hour cells, and the view starts with yesterday, today and
 * tomorrow.
 */
public class DayHost extends Host implements NativeDayViewBaseInterop {
    /**
     * VISIBLE_DAYS sets both the nine-day initial range and the offsets in requestContainers;
     * CELLS is 24 hours of 30-minute rows, matching the minutes / 30 row math in
     * createAppointments.
     */
    public static final int VISIBLE_DAYS = 3;
    public static final int CELLS = 48;
    /**
     * ExampleRun also uses these heights to turn rows and the all-day band into tap coordinates.
     */
    public static final int MIN_CELL_HEIGHT = 40;
    public static final int ALL_DAY_HEIGHT = 22;
    /**
     * Also sets the ruler delimiter widths: 14 px on hour cells and 28 px on half-hour cells.
     */
    public static final int RULER_WIDTH = 56;

    private final DayViewBase view;
    /**
     * A copy of the caller's list, so moveAppointment replaces entries here without touching the
     * list passed in.
     */
    private final List<Appointment> appointments;
    private final LocalDate today;
    /**
     * The last top row the view reported, and how often it did.
     */
    public double topRowIndex;
    public int topRowReports;

    /**
     * One provider per kind, shared by every day container this host builds; the time ruler
     * instead gets fresh providers on each createTimeRuler call.
     */
    private final NativeDateHeaderViewProviderImpl headerProvider = new NativeDateHeaderViewProviderImpl();
    private final NativeAllDayCellViewProviderImpl allDayCellProvider = new NativeAllDayCellViewProviderImpl();
    private final NativeAllDayAppointmentViewProviderImpl allDayAppointmentProvider = new NativeAllDayAppointmentViewProviderImpl();
    private final NativeDayCellViewProviderImpl cellProvider = new NativeDayCellViewProviderImpl();
    private final NativeDayAppointmentViewProviderImpl appointmentProvider = new NativeDayAppointmentViewProviderImpl();

    public DayHost(DayViewBase view, List<Appointment> appointments, LocalDate today) {
        this.view = view;
        this.appointments = new ArrayList<>(appointments);
        this.today = today;
        // Registers this host with the view for day callbacks, gestures and idle requests before
        // any info is handed to it.
        view.setNativeDayViewBaseInterop(this);
        view.setNativeGestureListener(this);
        view.setNativeIdleProvider(this);
    }

    public static LocalDate date(int logicalIndex) {
        // Logical indices are epoch days, so consecutive indices are consecutive dates and
        // negative indices are valid.
        return LocalDate.ofEpochDay(logicalIndex);
    }

    /**
     * Nine days, three times the visible count, around the first visible day.
     */
    public DayViewInfoBase createViewInfo(LocalDate firstVisible) {
        DayViewInfoBase info = new DayViewInfoBase();
        info.setTimeRuler(createTimeRuler());
        TimeIndicatorViewInfo indicator = new TimeIndicatorViewInfo();
        indicator.setBackColor(Color.rgb(220, 40, 40));
        indicator.lineHeight = 2;
        indicator.markerWidth = 8;
        indicator.markerHeight = 10;
        info.setTimeIndicatorViewInfo(indicator);
        info.setMinTimeCellHeight(MIN_CELL_HEIGHT);
        info.setAllDayAppointmentHeight(ALL_DAY_HEIGHT);
        info.setMaxAllDayAppointmentRowCount(2);
        // The prev page starts two days before the cached day left of the first visible one.
        int first = (int)firstVisible.toEpochDay() - 3;
        // With firstVisible as yesterday, first is today − 4 and the range runs to today + 4: nine
        // containers with the first visible day in the fourth slot.
        info.setDayContainers(new ArrayList<>(List.of(createDays(first, first + 3 * VISIBLE_DAYS - 1))));
        return info;
    }

    private TimeRulerViewInfo createTimeRuler() {
        DayHeaderViewInfo header = item(new DayHeaderViewInfo(), Color.rgb(235, 235, 240), 1, 2);
        header.setWeekDayTextElement(text("all day", 11));
        TimeRulerHeaderContainerViewInfo headerContainer = container(new TimeRulerHeaderContainerViewInfo(),
                new NativeTimeRulerHeaderViewProviderImpl(), Collections.singletonList(header));

        List<TimeRulerCellViewInfo> cells = new ArrayList<>();
        for (int i = 0; i < CELLS; i++) {
            TimeRulerCellViewInfo cell = item(new TimeRulerCellViewInfo(), Color.rgb(245, 245, 248), 0, 3);
            // Only even cells carry a label: cell 18 reads 9:00 and cell 19 is blank.
            cell.setTimeTextElement(text(i % 2 == 0 ? (i / 2) + ":00" : "", 12));
            cell.setDelimiterColor(BORDER_COLOR);
            cell.setDelimiterWidth(i % 2 == 0 ? RULER_WIDTH / 4 : RULER_WIDTH / 2);
            cell.setDelimiterHeight(1);
            cells.add(cell);
        }
        TimeRulerCellContainerViewInfo cellContainer = container(new TimeRulerCellContainerViewInfo(),
                new NativeTimeRulerCellViewProviderImpl(), cells);
        // One interval per ruler cell created above.
        cellContainer.setTimeIntervalCount(CELLS);
        cellContainer.setTimeRulerWidth(RULER_WIDTH);

        TimeRulerViewInfo timeRuler = new TimeRulerViewInfo();
        timeRuler.setHeaderContainer(headerContainer);
        timeRuler.setCellContainer(cellContainer);
        return timeRuler;
    }

    public DayContainerViewInfo[] createDays(int first, int last) {
        DayContainerViewInfo[] days = new DayContainerViewInfo[last - first + 1];
        for (int i = 0; i < days.length; i++)
            days[i] = createDay(first + i);
        return days;
    }

    public DayContainerViewInfo createDay(int logicalIndex) {
        LocalDate date = date(logicalIndex);
        DayContainerViewInfo day = new DayContainerViewInfo();
        day.setLogicalIndex(logicalIndex);
        day.setIsToday(date.equals(today));

        DayHeaderViewInfo header = item(new DayHeaderViewInfo(), date.equals(today) ? Color.rgb(200, 225, 250) : Color.rgb(235, 235, 240), 1, 2);
        header.setDayNumberTextElement(text(String.valueOf(date.getDayOfMonth()), 15));
        header.setWeekDayTextElement(text(date.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH), 11));
        header.setTextSpacing(1);
        day.setHeaderViewProviderContainer(providerContainer(new NativeSingleItemViewProviderContainer(),
                headerProvider, Collections.singletonList(header)));

        CellViewInfo allDayCell = item(new CellViewInfo(), Color.rgb(240, 240, 244), 1, 0);
        allDayCell.setBottomBorderColor(Color.GRAY);
        CellContainerViewInfo allDayCells = new CellContainerViewInfo();
        allDayCells.setViewProviderContainer(providerContainer(new NativeSingleItemViewProviderContainer(),
                allDayCellProvider, Collections.singletonList(allDayCell)));
        day.setAllDayCellContainer(allDayCells);

        List<CellViewInfo> cells = new ArrayList<>();
        for (int i = 0; i < CELLS; i++) {
            // Cells 16 to 35 cover 8:00 to 18:00 and are painted white; the other cells get grey.
            boolean workHours = i >= 16 && i < 36;
            CellViewInfo cell = item(new CellViewInfo(), workHours ? Color.WHITE : Color.rgb(246, 246, 246), 1, 0);
            // Odd cells close an hour, so the darker border marks each full hour and the lighter
            // one each half hour.
            cell.setBottomBorderColor(i % 2 == 1 ? BORDER_COLOR : Color.rgb(232, 232, 232));
            cells.add(cell);
        }
        CellContainerViewInfo cellContainer = container(new CellContainerViewInfo(), cellProvider, cells);
        cellContainer.setTimeIntervalCount(CELLS);
        day.setDayCellContainer(cellContainer);

        // Both appointment containers are built per date from the current list, so a day built
        // later reflects moveAppointment.
        day.setAllDayAppointmentContainer(createAllDayAppointments(date));
        day.setDayAppointmentContainer(createAppointments(date));
        return day;
    }

    /**
     * A bar per all-day appointment that covers the day, in the same order on every day, so a bar
     * continues across the days it spans; its row counts the earlier all-day appointments that
     * overlap it.
     */
    private AppointmentContainerViewInfo createAllDayAppointments(LocalDate date) {
        // All-day means isAllDay: spanning several days by lastDay, or running from midnight to
        // midnight.
        List<Appointment> allDay = new ArrayList<>();
        for (Appointment appointment : appointments)
            if (appointment.isAllDay())
                allDay.add(appointment);
        List<AppointmentViewInfo> infos = new ArrayList<>();
        AppointmentPositionViewInfos positions = new AppointmentPositionViewInfos();
        for (int i = 0; i < allDay.size(); i++) {
            Appointment appointment = allDay.get(i);
            // A day is covered from firstDay through lastDay, so the built-in Holiday, ending at
            // today's midnight, shows only on yesterday.
            if (date.isBefore(appointment.firstDay()) || date.isAfter(appointment.lastDay()))
                continue;
            // The slot counts every earlier overlapping all-day appointment over its whole span,
            // not just on this date, so it is the same on each day. With the built-in data,
            // Conference comes before Holiday, their days do not meet, and both take slot 0. Two
            // earlier appointments that overlap this one but not each other still put it in slot
            // 2.
            int slot = 0;
            for (int j = 0; j < i; j++)
                if (overlaps(allDay.get(j), appointment))
                    slot++;
            // Row 0 with a span of 1 in the all-day band; the column is the slot.
            positions.add(position(appointment.id, 0, 1, slot, 1));
            infos.add(appointmentInfo(appointment));
        }
        AppointmentContainerViewInfo container = container(new AppointmentContainerViewInfo(), allDayAppointmentProvider, infos);
        container.setAppointmentPositions(positions);
        return container;
    }

    private static boolean overlaps(Appointment a, Appointment b) {
        // Day ranges are inclusive, so two appointments on the same single day overlap.
        return !a.lastDay().isBefore(b.firstDay()) && !b.lastDay().isBefore(a.firstDay());
    }

    /**
     * The day's timed appointments in half-hour rows; appointments that overlap stand side by
     * side, each group of overlapping ones sharing its column count.
     */
    private AppointmentContainerViewInfo createAppointments(LocalDate date) {
        List<Appointment> timed = new ArrayList<>();
        // Only the start day shows a timed appointment; one that crosses midnight is cut at the
        // end of that day.
        for (Appointment appointment : appointments)
            if (!appointment.isAllDay() && appointment.firstDay().equals(date))
                timed.add(appointment);
        // List.sort is stable, so equal starts keep their list order and thus their column order.
        timed.sort((a, b) -> a.start.compareTo(b.start));

        List<AppointmentViewInfo> infos = new ArrayList<>();
        AppointmentPositionViewInfos positions = new AppointmentPositionViewInfos();
        // Holds, for each column of the current group, the end of the last appointment placed
        // there; a group is a run of appointments linked by overlaps.
        List<LocalDateTime> columnEnds = new ArrayList<>();
        int groupStart = 0;
        for (Appointment appointment : timed) {
            // When every column has ended by this start, the previous group is closed and gets its
            // column count; on the first appointment the list is empty, allMatch is true and
            // nothing is set. Built-in example for today: Team meeting 9:00–10:30 takes column 0,
            // Call 10:00–11:00 finds column 0 busy and opens column 1, and Lunch 13:00 closes that
            // group with count 2 and starts a new one.
            if (columnEnds.stream().allMatch(end -> !end.isAfter(appointment.start))) {
                setColumnsCount(positions, groupStart, columnEnds.size());
                columnEnds.clear();
                groupStart = positions.size();
            }
            int column = 0;
            // Takes the leftmost column whose last appointment ended at or before this start; an
            // end equal to the start counts as free.
            while (column < columnEnds.size() && columnEnds.get(column).isAfter(appointment.start))
                column++;
            if (column == columnEnds.size())
                columnEnds.add(appointment.end);
            else
                columnEnds.set(column, appointment.end);
            // Rows are half hours: 9:00 gives 18 and 10:30 gives 21, so Team meeting spans 3 rows;
            // seconds are dropped.
            double row = (appointment.start.getHour() * 60 + appointment.start.getMinute()) / 30.0;
            // An end on a later date clamps to CELLS, so 23:00 to the next day's 00:00 covers rows
            // 46 to 48.
            double end = appointment.end.toLocalDate().isAfter(date) ? CELLS : (appointment.end.getHour() * 60 + appointment.end.getMinute()) / 30.0;
            // columnsCount starts as 1 and is overwritten by setColumnsCount when the group
            // closes.
            positions.add(position(appointment.id, row, end - row, column, 1));
            infos.add(appointmentInfo(appointment));
        }
        // Closes the last group, which the loop never closes itself.
        setColumnsCount(positions, groupStart, columnEnds.size());

        AppointmentContainerViewInfo container = container(new AppointmentContainerViewInfo(), appointmentProvider, infos);
        container.setAppointmentPositions(positions);
        container.setTimeIntervalCount(CELLS);
        return container;
    }

    private static void setColumnsCount(List<AppointmentPositionViewInfo> positions, int from, int count) {
        // Runs from the group's first index to the end of the list, which holds exactly the open
        // group.
        for (int i = from; i < positions.size(); i++)
            positions.get(i).setColumnsCount(count);
    }

    private static AppointmentPositionViewInfo position(long id, double row, double rowSpan, double column, int columnsCount) {
        AppointmentPositionViewInfo position = new AppointmentPositionViewInfo();
        position.setId(id);
        position.setRow(row);
        position.setRowSpan(rowSpan);
        position.setColumn(column);
        // Each appointment takes one column; its width follows from columnsCount.
        position.setColumnSpan(1);
        position.setColumnsCount(columnsCount);
        return position;
    }

    /**
     * Moves an appointment and hands the view new appointment containers for the shown days.
     */
    public void moveAppointment(long id, LocalDateTime newStart) {
        // Every entry with a matching id is replaced and keeps its duration; an unknown id leaves
        // the list as is, but the containers are still rebuilt and sent.
        for (int i = 0; i < appointments.size(); i++) {
            Appointment old = appointments.get(i);
            if (old.id == id)
                appointments.set(i, new Appointment(id, newStart, newStart.plus(Duration.between(old.start, old.end)),
                        old.subject, old.recurrence, old.reminder));
        }
        // Only the timed containers of the view's visible day containers are replaced; their
        // all-day containers stay as they are.
        DayContainerViewInfo[] shown = view.getViewInfo().getVisibleDayContainers();
        for (DayContainerViewInfo day : shown)
            day.setDayAppointmentContainer(createAppointments(date(day.getLogicalIndex())));
        event("updateContainers " + shown.length);
        view.updateContainers(shown);
    }

    /**
     * Changes the week-day text colour of today's shown header in place, and has the view rebuild
     * its items from the infos it holds.
     */
    public void setTodayHeaderTextColor(int color) {
        // The cast relies on createDay putting a single DayHeaderViewInfo first in each header
        // container; no new infos are made, only the held ones change.
        for (DayContainerViewInfo day : view.getViewInfo().getVisibleDayContainers())
            if (day.isToday())
                ((DayHeaderViewInfo)day.getHeaderViewProviderContainer().getViewInfos().get(0)).getWeekDayTextElement().setTextColor(color);
        event("relayoutView");
        view.relayoutView();
    }

    /**
     * n < 0 asks for the |n| days that end right before the prev page, n > 0 for the n days that
     * start right after the next page.
     */
    @Override
    public DayContainerViewInfo[] requestContainers(int count) {
        DayContainerViewInfo[] current = view.getViewInfo().getVisibleDayContainers();
        // first and last are the logical indices at both ends of what the view currently holds.
        int first = current[0].getLogicalIndex();
        int last = current[current.length - 1].getLogicalIndex();
        event("requestContainers " + count);
        // Negative counts start at first − 3 and run |count| days: −2 gives first − 3 and first −
        // 2. Positive counts end at last + 3: 2 gives last + 2 and last + 3. A count of 0 takes
        // the second branch and yields an empty array.
        if (count < 0)
            return createDays(first - VISIBLE_DAYS, first - VISIBLE_DAYS - count - 1);
        return createDays(last + VISIBLE_DAYS - count + 1, last + VISIBLE_DAYS);
    }

    @Override
    public void dayViewTopRowIndexChanged(double topRowIndex) {
        // Each report adds one to the count, even when the row is unchanged.
        this.topRowIndex = topRowIndex;
        topRowReports++;
    }
}
