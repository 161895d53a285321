/*
 * Holds month-view layout state: the visible week count, days per week, cell header and
 * appointment heights, a day header provider container, and a sliding window of week containers in
 * three deques. setWeekContainers splits a list into an earlier page, a current page and a later
 * page; the current page holds the visible weeks plus one cache week on each side.
 * requestWeekContainers moves weeks one at a time between the deques for scrolling and returns
 * those that entered the current page. updateWeekContainers tops up a short side page from the
 * MonthView and recycles the surplus at the opposite end, using the returned weeks exactly as
 * delivered.
 */
package com.dalvotix.scheduler.viewInfos.views;

import com.dalvotix.scheduler.providers.ViewProviderContainer;
import com.dalvotix.scheduler.viewInfos.SchedulerViewInfoBase;
import com.dalvotix.scheduler.viewInfos.containers.WeekContainerViewInfo;
import com.dalvotix.scheduler.views.MonthView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

import lombok.val;

/**
 * Provides information about the current scheduler month view.
 */
public class MonthViewInfo extends SchedulerViewInfoBase {
    /**
     * Cache weeks kept on each side of the visible weeks inside currentPage.
     */
    private int virtualizationCache = 1;

    /**
     * Initializes a new instance of the MonthViewInfo class.
     */
    public MonthViewInfo() {
        // Six weeks until setVisibleWeeksCount, setWeekCount or initialize changes it.
        visibleWeeksCount = 6;
    }

    private int visibleWeeksCount;

    /**
     * Set only by initialize, like appointmentHeight.
     */
    private int cellHeaderHeight;

    private ViewProviderContainer dayHeaderViewProviderContainer;

    /**
     * Gets the height of a month view cell header.
     */

    public int getCellHeaderHeight() {
        return cellHeaderHeight;
    }
    private int appointmentHeight;


    public int getAppointmentHeight() {
        return appointmentHeight;
    }

     /**
     * Gets the number of weeks for each month view page.
     */
    public int getVisibleWeeksCount() {
        return visibleWeeksCount;
    }

    /**
     * Sets the number of weeks currently displayed for each month view page.
     */
    public void setVisibleWeeksCount(int value) {
        visibleWeeksCount = value;
    }

    /**
     * Gets the number of days in each visible week.
     */
    public int getDaysInWeekCount() {
        return daysInWeekCount;
    }

    /**
     * Sets the number of days in each visible week.
     */
    public void setDaysInWeekCount(int value) {
        daysInWeekCount = value;
    }

    private int daysInWeekCount;

    /**
     * Gets the view provider container which handles the headers of day cells.
     */
    public ViewProviderContainer getDayHeaderViewProviderContainer() {
        return dayHeaderViewProviderContainer;
    }

    /**
     * prevPage holds earlier weeks with the nearest at the tail, currentPage holds the visible
     * plus cache weeks, and nextPage holds later weeks with the nearest at the head.
     */
    private ArrayDeque<WeekContainerViewInfo> prevPage = new ArrayDeque<>();
    private ArrayDeque<WeekContainerViewInfo> currentPage = new ArrayDeque<>();
    private ArrayDeque<WeekContainerViewInfo> nextPage = new ArrayDeque<>();

    /**
     * Returns every week in currentPage, so the cache weeks are included alongside the visible
     * ones.
     */
    public WeekContainerViewInfo[] getVisibleWeekContainers() {
        return currentPage.toArray(new WeekContainerViewInfo[] { });
    }

    /**
     * Concatenates the pages into a new array in the order earlier, current, later.
     */
    public WeekContainerViewInfo[] getAllWeekContainers() {
        val weekContainers = new ArrayList<WeekContainerViewInfo>();

        weekContainers.addAll(prevPage);
        weekContainers.addAll(currentPage);
        weekContainers.addAll(nextPage);

        return weekContainers.toArray(new WeekContainerViewInfo[] { });
    }

    /**
     * Replaces the week containers and returns the previously held ones.
     */
    public WeekContainerViewInfo[] setWeekContainers(ArrayList<WeekContainerViewInfo> weekContainers) {
        // The snapshot is taken before clearing; the old weeks are returned without being
        // recycled, for example so they can be passed to recycleWeekContainers.
        val oldWeekContainers = getAllWeekContainers();

        prevPage.clear();
        currentPage.clear();
        nextPage.clear();

        // An empty list leaves all three pages empty.
        if (weekContainers.size() == 0)  {
            return oldWeekContainers;
        }

        // Needs at least 2 * visibleWeeksCount + 2 weeks, otherwise subList throws. With 6 visible
        // and 20 weeks, indices 0-5 go to prevPage, 6-13 to currentPage and 14-19 to nextPage.
        prevPage.addAll(weekContainers.subList(0, visibleWeeksCount));

        currentPage.addAll(weekContainers.subList(prevPage.size(),
                prevPage.size() + visibleWeeksCount + virtualizationCache * 2));

        nextPage.addAll(weekContainers.subList(prevPage.size() + currentPage.size(), weekContainers.size()));

        return oldWeekContainers;
    }

    /**
     * Sets the number of weeks for each month view page.
     */
    public void setWeekCount(int count) {
        // Writes the same field as setVisibleWeeksCount; existing pages are not re-split, and only
        // later splits, refills and trims use the new count.
        visibleWeeksCount = count;
    }

    public void setHeaderViewProviderContainer(ViewProviderContainer viewProviderContainer) {
        dayHeaderViewProviderContainer = viewProviderContainer;
    }

    /**
     * When prevPage is short of the visible count, all returned earlier weeks are prepended; for
     * example, with 6 visible and 2 held it asks for -4. Otherwise, when nextPage is short, later
     * weeks are appended. The opposite page is then trimmed back to the visible count, and the
     * weeks it drops are recycled.
     */
    public void updateWeekContainers(MonthView weeksView) {
        val visibleWeekContainersCount = getVisibleWeeksCount();

        int prevPageSize = prevPage.size();

        if (prevPageSize < visibleWeekContainersCount) {
            val weekContainers = weeksView.requestWeekContainers(prevPageSize - visibleWeekContainersCount);

            // Walks backward so that the first returned week ends up at the head.
            for (int i = weekContainers.length - 1; i >= 0; --i) {
                prevPage.addFirst(weekContainers[i]);
            }

            while (nextPage.size() > visibleWeekContainersCount) {
                nextPage.removeLast()
                    .recycle();
            }
        } else {
            val nextPageSize = nextPage.size();

            if (nextPageSize < visibleWeekContainersCount) {
                val weekContainers = weeksView.requestWeekContainers(visibleWeekContainersCount - nextPageSize);

                for (int i = 0; i < weekContainers.length; ++i) {
                    nextPage.addLast(weekContainers[i]);
                }

                while (prevPage.size() > visibleWeekContainersCount) {
                    prevPage.removeFirst()
                        .recycle();
                }
            }
        }
    }

    /**
     * Negative deltas bring earlier weeks in and all others bring later ones; a delta of zero
     * returns an empty array.
     */
    public WeekContainerViewInfo[] requestWeekContainers(int scrollDelta, MonthView weeksView) {
        val count = Math.abs(scrollDelta);

        if (scrollDelta < 0) {
            return shiftContainersUp(count, weeksView);
        }

        return shiftContainersDown(count, weeksView);
    }

    private WeekContainerViewInfo[] shiftContainersUp(int count, MonthView weeksView) {
        val newWeekContainers = new WeekContainerViewInfo[count];

        for (int i = 0; i < count; ++i) {
            // Once prevPage is empty, it is refilled with a whole page of earlier weeks and
            // nextPage is trimmed from its far end.
            if (prevPage.size() == 0) {
                prevPage.addAll(Arrays.asList(weeksView.requestWeekContainers(-visibleWeeksCount)));

                while (nextPage.size() > visibleWeeksCount) {
                    nextPage.removeLast()
                        .recycle();
                }
            }

            // Each step moves the nearest earlier week into the current page and moves the page's
            // last week to the head of nextPage, so currentPage keeps its size and the results
            // list weeks nearest first.
            val weekContainer = prevPage.pollLast();

            currentPage.addFirst(weekContainer);

            nextPage.addFirst(currentPage.pollLast());

            newWeekContainers[i] = weekContainer;
        }

        return newWeekContainers;
    }

    private WeekContainerViewInfo[] shiftContainersDown(int count, MonthView weeksView) {
        val newWeekContainers = new WeekContainerViewInfo[count];

        for (int i = 0; i < count; ++i) {
            // Mirrors shiftContainersUp: an empty nextPage is refilled and prevPage is trimmed,
            // then one week rotates per step, giving results in ascending order.
            if (nextPage.size() == 0) {
                nextPage.addAll(Arrays.asList(weeksView.requestWeekContainers(visibleWeeksCount)));

                while (prevPage.size() > visibleWeeksCount) {
                    prevPage.removeFirst()
                        .recycle();
                }
            }

            val weekContainer = nextPage.pollFirst();

            currentPage.addLast(weekContainer);

            prevPage.addLast(currentPage.pollFirst());

            newWeekContainers[i] = weekContainer;
        }

        return newWeekContainers;
    }

    /**
     * Recycles the month view info and all its week containers.
     */
    @Override
    public void recycle() {
        // The base state is recycled before the weeks; clearing the pages afterwards means a
        // second call finds no weeks to recycle again.
        super.recycle();

        val weekContainers = getAllWeekContainers();

        recycleWeekContainers(weekContainers);

        prevPage.clear();
        currentPage.clear();
        nextPage.clear();
    }

    /**
     * Recycles each given week and leaves the three pages untouched.
     */
    public void recycleWeekContainers(WeekContainerViewInfo[] weekContainers) {
        for (val weekContainer : weekContainers) {
            weekContainer.recycle();
        }
    }

    /**
     * Initializes month view information.
     */
    public void initialize(int visibleWeeksCount, int appointmentHeight, int cellHeaderHeight) {
        // The only place the appointment and header heights are written; it also sets the visible
        // week count.
        this.visibleWeeksCount = visibleWeeksCount;
        this.appointmentHeight = appointmentHeight;
        this.cellHeaderHeight = cellHeaderHeight;
    }
}
