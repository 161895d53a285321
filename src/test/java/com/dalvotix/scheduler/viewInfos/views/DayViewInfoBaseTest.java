/*
 * Checks how DayViewInfoBase pages its day containers. setUp hands it days 0 to 8, and a fake
 * interop on a DayViewBase supplies further days whenever the info asks the view. The fake reads
 * the info's current visible days at call time, so info must exist before any request reaches it.
 * Each requested count is logged in requests, and each recycled Day is logged in recycled.
 * answerWithAHeldDay makes the fake answer with one day more than asked, overlapping a day the
 * info already holds.
 */
package com.dalvotix.scheduler.viewInfos.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.views.DayViewBase;
import com.dalvotix.scheduler.views.interop.NativeDayViewBaseInterop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of DayViewInfoBase, with days asked of a DayViewBase through a small interop that hands
 * out numbered days, one more than asked for when told to, and remembers what it was asked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DayViewInfoBaseTest {
    /**
     * Counts passed to requestContainers, in call order; an unchanged list means a shift was
     * served from days already held.
     */
    private final List<Integer> requests = new ArrayList<>();
    /**
     * Days whose recycle was called, in the order the info trimmed them.
     */
    private final List<Day> recycled = new ArrayList<>();
    private DayViewInfoBase info;
    private DayViewBase view;
    private boolean answerWithAHeldDay;

    /**
     * Container whose logical index is fixed at construction and whose recycle only records
     * itself, so tests can see what the info trims.
     */
    private class Day extends DayContainerViewInfo {
        Day(int logicalIndex) {
            setLogicalIndex(logicalIndex);
        }

        @Override
        public void recycle() {
            recycled.add(this);
        }
    }

    /**
     * Builds days first through last inclusive, ascending; last = first - 1 gives an empty array.
     */
    private DayContainerViewInfo[] days(int first, int last) {
        DayContainerViewInfo[] result = new DayContainerViewInfo[last - first + 1];
        for (int i = 0; i < result.length; i++)
            result[i] = new Day(first + i);
        return result;
    }

    @Before
    public void setUp() {
        info = new DayViewInfoBase();
        info.setDayContainers(new ArrayList<>(List.of(days(0, 8))));
        view = new DayViewBase(RuntimeEnvironment.getApplication());
        view.setNativeDayViewBaseInterop(new NativeDayViewBaseInterop() {
            @Override
            public DayContainerViewInfo[] requestContainers(int count) {
                requests.add(count);
                DayContainerViewInfo[] current = info.getVisibleDayContainers();
                int first = current[0].getLogicalIndex();
                int last = current[current.length - 1].getLogicalIndex();
                // A longer answer also holds the held day next to the asked ones.
                int extra = answerWithAHeldDay ? 1 : 0;
                // Negative count gives -count days ascending from first - 3. For example, visible
                // 2..6 and count -1 give day -1, or -1 and 0 with the held day.
                if (count < 0)
                    return days(first - 3, first - 3 - count - 1 + extra);
                // Positive count gives count days ending at last + 3. For example, visible 2..6
                // and count 3 give 7, 8, 9, or 6 through 9 with the held day.
                return days(last + 3 - count + 1 - extra, last + 3);
            }

            @Override
            public void dayViewTopRowIndexChanged(double topRowIndex) {
            }
        });
    }

    private static int[] indices(DayContainerViewInfo[] days) {
        int[] result = new int[days.length];
        for (int i = 0; i < days.length; i++)
            result[i] = days[i].getLogicalIndex();
        return result;
    }

    @Test
    public void setDayContainersSplitsAThirdAsVisibleWithACacheDayOnEachSide() {
        // Nine days yield three visible ones, 3 to 5, while the visible array also carries the
        // cache days 2 and 6.
        assertEquals(3, info.getVisibleDayContainerCount());
        assertArrayEquals(new int[]{2, 3, 4, 5, 6}, indices(info.getVisibleDayContainers()));
    }

    @Test
    public void shiftsReturnTheEnteringDaysInOrderAndKeepThePageSize() {
        assertArrayEquals(new int[]{7, 8, 9}, indices(info.requestDayContainers(3, view)));
        // The forward shift of three asked the view once, and the fake's days 7 to 9 came back
        // unchanged.
        assertEquals(List.of(3), requests);
        assertArrayEquals(new int[]{5, 6, 7, 8, 9}, indices(info.getVisibleDayContainers()));

        assertArrayEquals(new int[]{4, 3, 2, 1}, indices(info.requestDayContainers(-4, view)));
        assertArrayEquals(new int[]{1, 2, 3, 4, 5}, indices(info.getVisibleDayContainers()));
        // Shifting back four is met from held days, so no new request is logged.
        assertEquals(List.of(3), requests);
    }

    @Test
    public void refillAsksForTheMissingDaysAndRecyclesWhatItTrims() {
        info.updateDayContainers(view);
        // The first refill asks for one day before, the second for one day after.
        assertEquals(List.of(-1), requests);
        info.updateDayContainers(view);
        assertEquals(List.of(-1, 1), requests);

        info.requestDayContainers(-2, view);
        info.updateDayContainers(view);
        assertEquals(List.of(-1, 1, -2), requests);
        // After shifting back two, the refill asks for two earlier days and recycles the two
        // trimmed from the far end, 9 then 8.
        assertEquals(2, recycled.size());
        assertArrayEquals(new int[]{9, 8}, indices(recycled.toArray(new DayContainerViewInfo[0])));
    }

    @Test
    public void aLongerAnswerIsCutAtTheHeldDay() {
        answerWithAHeldDay = true;
        // The fake's extra day 6 is dropped, so only 7 to 9 come back and the page keeps five
        // days.
        assertArrayEquals(new int[]{7, 8, 9}, indices(info.requestDayContainers(3, view)));
        assertArrayEquals(new int[]{5, 6, 7, 8, 9}, indices(info.getVisibleDayContainers()));

        info.setDayContainers(new ArrayList<>(List.of(days(0, 8))));
        info.updateDayContainers(view);
        assertArrayEquals(new int[]{1, 0, -1}, indices(info.requestDayContainers(-3, view)));
        assertArrayEquals(new int[]{-2}, indices(info.requestDayContainers(-1, view)));
        // The refill logs -1, and the two backward shifts together log only one further request,
        // -3.
        assertEquals(List.of(3, -1, -3), requests);
    }
}
