/*
 * Keeps the day-view layout state: the time ruler, the time indicator, sizing settings and a
 * sliding window of day containers split across three deques. setDayContainers must run first. It
 * divides the list into an earlier page, a current page and a later page; the current page holds
 * the visible days plus one cache container on each side. Scrolling goes through
 * requestDayContainers, which moves containers one at a time between the deques so the current
 * page keeps its size, and returns those that entered it. updateDayContainers tops up the earlier
 * page when it is short of the visible count, otherwise the later page, by asking the DayViewBase
 * for more and recycling the surplus at the opposite end.
 */
package com.dalvotix.scheduler.viewInfos.views;

import com.dalvotix.scheduler.helpers.CollectionUtils;
import com.dalvotix.scheduler.providers.ViewLoader;
import com.dalvotix.scheduler.viewInfos.SchedulerViewInfoBase;
import com.dalvotix.scheduler.viewInfos.TimeIndicatorViewInfo;
import com.dalvotix.scheduler.viewInfos.containers.DayContainerViewInfo;
import com.dalvotix.scheduler.viewInfos.timeruler.TimeRulerViewInfo;
import com.dalvotix.scheduler.views.DayViewBase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

import lombok.val;

public class DayViewInfoBase extends SchedulerViewInfoBase {
    /**
     * Number of cache containers kept on each side of the visible days inside currentPage; because
     * it is static, every instance shares the value.
     */
    private static int virtualizationCache = 1;

    private TimeRulerViewInfo timeRuler;

    /**
     * Gets or sets the current scheduler's Time Ruler view settings.
     */
    public TimeRulerViewInfo getTimeRuler() {
        return timeRuler;
    }

    public void setTimeRuler(TimeRulerViewInfo value) {
        timeRuler = value;
    }

    private TimeIndicatorViewInfo timeIndicatorViewInfo;

    public TimeIndicatorViewInfo getTimeIndicatorViewInfo() {
        return timeIndicatorViewInfo;
    }

    public void setTimeIndicatorViewInfo(TimeIndicatorViewInfo value) {
        timeIndicatorViewInfo = value;
    }

    private ViewLoader cellViewLoader;
    private ViewLoader appointmentViewLoader;
    private ViewLoader dayHeaderViewLoader;
    private ViewLoader timeRulerViewLoader;
    private ViewLoader timeRulerHeaderViewLoader;
    private ViewLoader allDayCellViewLoader;
    private ViewLoader allDayAppointmentViewLoader;

    private int minTimeCellHeight;

    public int getMinTimeCellHeight() {
        return minTimeCellHeight;
    }

    public void setMinTimeCellHeight(int value) {
        minTimeCellHeight = value;
    }

    private int allDayAppointmentHeight;

    public int getAllDayAppointmentHeight() {
        return allDayAppointmentHeight;
    }

    public void setAllDayAppointmentHeight(int value) {
        allDayAppointmentHeight = value;
    }

    /**
     * Gets or sets the maximum number of all-day appointment rows.
     */
    private float maxAllDayAppointmentRowCount;

    public float getMaxAllDayAppointmentRowCount() {
        return maxAllDayAppointmentRowCount;
    }

    public void setMaxAllDayAppointmentRowCount(float value) {
        maxAllDayAppointmentRowCount = value;
    }

    /**
     * Containers before the current page, in position order with the nearest at the tail, so
     * pollLast takes the nearest one and removeFirst the farthest.
     */
    private ArrayDeque<DayContainerViewInfo> prevPage = new ArrayDeque<>();
    /**
     * Visible containers plus the cache ones; shifting adds at one end and removes at the other,
     * so its size stays as setDayContainers left it.
     */
    private ArrayDeque<DayContainerViewInfo> currentPage = new ArrayDeque<>();
    /**
     * Containers after the current page, nearest at the head.
     */
    private ArrayDeque<DayContainerViewInfo> nextPage = new ArrayDeque<>();

    /**
     * Copies the current page, cache containers included, into an array sized visible count plus
     * two; if the page holds fewer, the unused slots are null.
     */
    public DayContainerViewInfo[]getVisibleDayContainers() {
        val count = getAllVisibleDayContainerCount();

        val daysContainers = new DayContainerViewInfo[count];

        return currentPage.toArray(daysContainers);
    }

    private boolean snapToPageScrolling;

    public boolean getSnapToPageScrolling() {
        return snapToPageScrolling;
    }

    public void setSnapToPageScrolling(boolean value) {
        snapToPageScrolling = value;
    }

    public int getTimeRulerWidth() {
        // Returns 0 while no time ruler is set.
        return  timeRuler == null ? 0 : timeRuler.getWidth();
    }


    /**
     * Size of the list last given to setDayContainers; shifting and updateDayContainers leave it
     * unchanged.
     */
    private int totalDayContainerCount;

    public int getTotalDayContainerCount() {
        return totalDayContainerCount;
    }

    /**
     * One third of the total count, fixed in setDayContainers; it is also the target size that
     * refills and trims use for the side pages.
     */
    private int visibleDayContainersCount;

    public int getVisibleDayContainerCount() {
        return visibleDayContainersCount;
    }

    /**
     * Visible count plus one cache container on each side, e.g. 3 visible gives 5.
     */
    private int getAllVisibleDayContainerCount() {
        return getVisibleDayContainerCount() + virtualizationCache * 2;
    }

    /**
     * Splits days into the three pages by position. With nine containers, visible is 3, the page
     * holds 5 and each side gets (9 - 5) / 2 = 2, so indices 0-1 go to prevPage, 2-6 to
     * currentPage and 7-8 to nextPage. Previous contents are cleared without being recycled. An
     * empty list gives a side count of -1, and subList throws.
     */
    public void setDayContainers(ArrayList<DayContainerViewInfo> days) {
        prevPage.clear();
        currentPage.clear();
        nextPage.clear();

        totalDayContainerCount = days.size();

        visibleDayContainersCount = totalDayContainerCount / 3;

        val numberOfDaysInPage = getAllVisibleDayContainerCount();

        val numberOfDaysOnEachSide = (totalDayContainerCount - numberOfDaysInPage) / 2;

        prevPage.addAll(days.subList(0, numberOfDaysOnEachSide));
        currentPage.addAll(days.subList(prevPage.size(), prevPage.size() + numberOfDaysInPage));
        nextPage.addAll(days.subList(totalDayContainerCount - numberOfDaysOnEachSide, days.size()));
    }

    /**
     * Recycles the time ruler, then every container in all three pages, then the base state; a
     * time ruler must be set, and the deques keep their references afterwards.
     */
    @Override
    public void recycle() {
        timeRuler.recycle();

        for (val dayContainer : prevPage) {
            dayContainer.recycle();
        }

        for (val dayContainer : currentPage) {
            dayContainer.recycle();
        }

        for (val dayContainer : nextPage) {
            dayContainer.recycle();
        }

        super.recycle();
    }

    /**
     * Refills at most one side page per call and then trims the opposite page back to the visible
     * count, recycling whatever it drops.
     */
    public void updateDayContainers(DayViewBase dayView) {
        int prevPageSize = prevPage.size();

        if (prevPageSize < getVisibleDayContainerCount()) {
            // A negative count asks the day view for containers before the current range; with 3
            // visible and 1 in prevPage, count is -2.
            int count = prevPageSize - getVisibleDayContainerCount();
            val containersForUpdate = dayView.requestContainers(count);

            // By default every returned container is prepended, walking backward so that index 0
            // ends up at the head.
            int iStart = containersForUpdate.length - 1;

            // When the number of containers returned differs from the number asked for, prepending
            // starts one slot before the position that the search returns for the nearest held
            // container's logical index, so containers at or after it are skipped.
            if (containersForUpdate.length != Math.abs(count)) {
                int nearestContainerLogicalIndex = prevPage.isEmpty()
                        ? currentPage.getFirst().getLogicalIndex()
                        : prevPage.getFirst().getLogicalIndex();

                iStart = CollectionUtils.binarySearch(containersForUpdate,
                        nearestContainerLogicalIndex,
                        container -> container.getLogicalIndex())
                    - 1;
            }

            for (int i = iStart; i >= 0; i--) {
                prevPage.addFirst(containersForUpdate[i]);
            }

            // Drops containers from the far end of nextPage so that neither side page exceeds the
            // visible count.
            while (nextPage.size() > getVisibleDayContainerCount()) {
                nextPage.removeLast()
                    .recycle();
            }
        } else {
            val nextPageSize = nextPage.size();

            if (nextPageSize < getVisibleDayContainerCount()) {
                int count = getVisibleDayContainerCount() - nextPageSize;

                val containersForUpdate = dayView.requestContainers(count);

                int iStart = 0;

                // On a size mismatch, appending starts one slot after the position that the search
                // returns for the last held container's logical index, which skips containers
                // already present.
                if (containersForUpdate.length != count) {
                    int nearestContainerLogicalIndex = nextPage.isEmpty()
                        ? currentPage.getLast().getLogicalIndex()
                        : nextPage.getLast().getLogicalIndex();

                    iStart = CollectionUtils.binarySearch(containersForUpdate,
                        nearestContainerLogicalIndex,
                        container -> container.getLogicalIndex())
                        + 1;
                }

                for (int i = iStart; i < containersForUpdate.length; i++) {
                    nextPage.addLast(containersForUpdate[i]);
                }

                while (prevPage.size() > getVisibleDayContainerCount()) {
                    prevPage.removeFirst()
                        .recycle();
                }
            }
        }
    }

    /**
     * Negative deltas bring earlier containers into view and positive ones later containers; a
     * delta of zero returns an empty array. The result lists the containers in the order they
     * entered the current page.
     */
    public DayContainerViewInfo[] requestDayContainers(int scrollDelta, DayViewBase dayView) {
        val count = Math.abs(scrollDelta);

        if (scrollDelta < 0) {
            return shiftContainersToTheRight(count, dayView);
        }

        return shiftContainersToTheLeft(count, dayView);
    }

    private DayContainerViewInfo[] shiftContainersToTheRight(int count, DayViewBase dayView) {
        val newContainers = new DayContainerViewInfo[count];

        int i = 0;

        while (i < count) {
            // prevPage is refilled with a full visible count of earlier containers only once it is
            // empty. On a size mismatch, the refill keeps only the entries before the search
            // position for the current first container's logical index.
            if (prevPage.size() == 0) {
                val requestedContainers = dayView.requestContainers(-getVisibleDayContainerCount());

                int iEnd = requestedContainers.length;

                if (requestedContainers.length != getVisibleDayContainerCount()) {
                    int nearestLogicalIndex = currentPage.getFirst().getLogicalIndex();

                    iEnd = CollectionUtils.binarySearch(requestedContainers,
                            nearestLogicalIndex, container -> container.getLogicalIndex());
                }

                prevPage.addAll(Arrays.asList(requestedContainers)
                        .subList(0, iEnd));

                while (nextPage.size() > getVisibleDayContainerCount()) {
                    nextPage.removeLast()
                            .recycle();
                }
            }

            // Moves the nearest earlier container in and pushes the current page's last one onto
            // nextPage. Example: with current c2-c6 and prev c0-c1, a count of 2 returns [c1, c0]
            // and moves c6, then c5, to nextPage.
            val dayContainer = prevPage.pollLast();

            currentPage.addFirst(dayContainer);

            nextPage.addFirst(currentPage.pollLast());

            newContainers[i] = dayContainer;

            ++i;
        }

        return newContainers;
    }

    private DayContainerViewInfo[] shiftContainersToTheLeft(int count, DayViewBase dayView) {
        val newContainers = new DayContainerViewInfo[count];

        for (int i = 0; i < count; ++i) {
            // Mirrors the right shift: an empty nextPage is refilled, starting one slot past the
            // search position for the current last logical index, and prevPage is then trimmed
            // from its far end.
            if (nextPage.size() == 0) {
                val requestedContainers = dayView.requestContainers(getVisibleDayContainerCount());

                int startIndex = 0;

                if (requestedContainers.length != getVisibleDayContainerCount()) {
                    int nearestLogicalIndex = currentPage.getLast().getLogicalIndex();

                    startIndex = CollectionUtils.binarySearch(requestedContainers, nearestLogicalIndex,
                        container -> container.getLogicalIndex()) + 1;
                }

                nextPage.addAll(Arrays.asList(requestedContainers)
                        .subList(startIndex, requestedContainers.length));

                while (prevPage.size() > getVisibleDayContainerCount()) {
                    prevPage.removeFirst()
                            .recycle();
                }
            }

            // Takes the nearest later container into the current page and moves the page's first
            // container to the tail of prevPage, so the results come out in ascending position.
            val dayContainer = nextPage.pollFirst();

            currentPage.addLast(dayContainer);

            prevPage.addLast(currentPage.pollFirst());

            newContainers[i] = dayContainer;
        }

        return newContainers;
    }
}
