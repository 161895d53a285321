/*
 * Checks how MonthViewInfo pages twenty week containers, numbered 0 to 19, around an eight-week
 * visible array, and how it refills and trims them through a MonthView. A fake interop answers
 * each request with consecutive new weeks just outside the info's whole list and logs the count in
 * requests. Week logs every recycled container in recycled. Shifts within the held weeks leave
 * requests empty, while a shift past the prev page or a refill reaches the fake.
 */
package com.dalvotix.scheduler.viewInfos.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvotix.scheduler.viewInfos.containers.WeekContainerViewInfo;
import com.dalvotix.scheduler.views.MonthView;
import com.dalvotix.scheduler.views.interop.NativeMonthViewInterop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of MonthViewInfo, with weeks asked of a MonthView through a small interop that hands
 * out numbered weeks and remembers what it was asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonthViewInfoTest {
    /**
     * Counts passed to requestWeekContainers, in call order.
     */
    private final List<Integer> requests = new ArrayList<>();
    private final List<Week> recycled = new ArrayList<>();
    private MonthViewInfo info;
    private MonthView view;

    private class Week extends WeekContainerViewInfo {
        Week(int logicalIndex) {
            setLogicalIndex(logicalIndex);
        }

        @Override
        public void recycle() {
            recycled.add(this);
        }
    }

    @Before
    public void setUp() {
        info = new MonthViewInfo();
        info.initialize(6, 20, 20);
        // Twenty weeks with logical indices 0 to 19, in ascending order.
        ArrayList<WeekContainerViewInfo> weeks = new ArrayList<>();
        for (int i = 0; i < 20; i++)
            weeks.add(new Week(i));
        info.setWeekContainers(weeks);

        view = new MonthView(RuntimeEnvironment.getApplication());
        view.setNativeMonthViewInterop(new NativeMonthViewInterop() {
            @Override
            public WeekContainerViewInfo[] requestWeekContainers(int count) {
                requests.add(count);
                WeekContainerViewInfo[] all = info.getAllWeekContainers();
                // New weeks sit just outside the whole list. With weeks 0..19, count -2 starts at
                // -2 and count 4 starts at 20.
                int first = count < 0 ? all[0].getLogicalIndex() + count : all[all.length - 1].getLogicalIndex() + 1;
                // Weeks ascend from first whatever the sign, so a negative answer reads -2, -1
                // rather than nearest-first.
                WeekContainerViewInfo[] result = new WeekContainerViewInfo[Math.abs(count)];
                for (int i = 0; i < result.length; i++)
                    result[i] = new Week(first + i);
                return result;
            }

            @Override
            public ArrayList<WeekContainerViewInfo> updateAppointmentViewPort(double appointmentsCountInCell) {
                return new ArrayList<>();
            }

            @Override
            public void requestReset() {
            }
        });
    }

    private static int[] indices(WeekContainerViewInfo[] weeks) {
        int[] result = new int[weeks.length];
        for (int i = 0; i < weeks.length; i++)
            result[i] = weeks[i].getLogicalIndex();
        return result;
    }

    @Test
    public void setWeekContainersSplitsIntoPrevCurrentAndNextPages() {
        // Eight weeks, 6 to 13, are visible, leaving weeks 0 to 5 before them and 14 to 19 after
        // them in the whole list.
        assertArrayEquals(new int[]{6, 7, 8, 9, 10, 11, 12, 13}, indices(info.getVisibleWeekContainers()));
        assertEquals(20, info.getAllWeekContainers().length);
    }

    @Test
    public void shiftsReturnTheEnteringWeeksInOrderAndKeepThePageSize() {
        // Entering weeks come nearest-first, so a backward shift returns them descending.
        assertArrayEquals(new int[]{5, 4}, indices(info.requestWeekContainers(-2, view)));
        assertArrayEquals(new int[]{4, 5, 6, 7, 8, 9, 10, 11}, indices(info.getVisibleWeekContainers()));

        assertArrayEquals(new int[]{12, 13, 14}, indices(info.requestWeekContainers(3, view)));
        assertArrayEquals(new int[]{7, 8, 9, 10, 11, 12, 13, 14}, indices(info.getVisibleWeekContainers()));
        // Both shifts stay within held weeks, so the view is never asked.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void shiftPastThePrevPageRefillsItFromTheView() {
        // Weeks 5 down to 0 are held and only -1 is new, yet the info asks for six; the fake
        // answers -6 to -1 from all[0] = 0.
        assertArrayEquals(new int[]{5, 4, 3, 2, 1, 0, -1}, indices(info.requestWeekContainers(-7, view)));
        assertEquals(List.of(-6), requests);
        assertArrayEquals(new int[]{-1, 0, 1, 2, 3, 4, 5, 6}, indices(info.getVisibleWeekContainers()));
    }

    @Test
    public void refillAsksForTheMissingWeeksAndRecyclesWhatItTrims() {
        info.requestWeekContainers(-2, view);
        info.updateWeekContainers(view);
        // The refill asks for two weeks before the list, the fake's -2 and -1, and trims two from
        // the far end, so the list spans -2 to 17 with twenty weeks.
        assertEquals(List.of(-2), requests);
        int[] all = indices(info.getAllWeekContainers());
        assertEquals(-2, all[0]);
        assertEquals(17, all[all.length - 1]);
        assertEquals(2, recycled.size());
        // The trim must never take the first visible week.
        assertFalse(recycled.contains(info.getVisibleWeekContainers()[0]));

        requests.clear();
        info.requestWeekContainers(4, view);
        info.updateWeekContainers(view);
        // After shifting forward four, the refill asks for four weeks after 17, the fake's 18 to
        // 21, and recycles four more weeks, six in all.
        assertEquals(List.of(4), requests);
        assertEquals(6, recycled.size());
    }
}
