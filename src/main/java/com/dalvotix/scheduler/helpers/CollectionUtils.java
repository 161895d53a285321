package com.dalvotix.scheduler.helpers;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * CollectionUtils contains helper functions for collections manipulation.
 */
public class CollectionUtils {

    /**
     * Returns a Collection array, randomly shuffled.
     */
    public static Object[] shuffle(@NonNull Collection c) {
        // A new unseeded Random is created on every call.
        return shuffle(c, new Random());
    }

    /**
     * Returns a Collection array, shuffled using the specified random source.
     */
    public static Object[] shuffle(@NonNull Collection c, @NonNull Random rnd) {
        Object[] array = c.toArray();
        int size = array.length;
        // Fisher–Yates shuffle: each step swaps slot i-1 with a random slot in [0, i). With zero
        // or one element the loop does not run.
        for (int i = size; i > 1; i--) {
            Object tmp = array[i - 1];
            int j = rnd.nextInt(i);
            array[i - 1] = array[j];
            array[j] = tmp;
        }
        return array;
    }

    /**
     * Shuffle a Collection into array, using a default source of randomness.
     */
    public static <T> void shuffle(@NonNull Collection<T> c, @NonNull T[] array /*out*/) {
        shuffle(c, new Random(), array);
    }

    /**
     * Shuffle a Collection into array, using a specified source of randomness.
     */
    public static <T> void shuffle(@NonNull Collection<T> c, @NonNull Random rnd, @NonNull T[] array /*out*/) {
        // The array should hold exactly c.size() elements. The shuffle spans array.length, and
        // toArray fills the given array only when it is large enough.
        c.toArray(array);
        int size = array.length;
        for (int i = size; i > 1; i--) {
            T tmp = array[i - 1];
            int j = rnd.nextInt(i);
            array[i - 1] = array[j];
            array[j] = tmp;
        }
    }

    /**
     * Binary search in a list of elements that can be directly compared by getKey().compareTo(),
     * and have a unique. Returns the index of the element or -1 if not found.
     */
    public static <T, U extends Comparable> int binarySearch(@NonNull List<T> list, @NonNull U key, @NonNull Func<T, U> getKey) {
        // The list must be sorted ascending by key. An empty list gives high = -1, so the method
        // returns -1 at once.
        int low = 0;
        int high = list.size() - 1;

        while (high >= low) {
            T first = list.get(low);
            if (getKey.apply(first).compareTo(key) == 0) {
                return low;
            }
            T last = list.get(high);
            if (getKey.apply(last).compareTo(key) == 0) {
                return high;
            }
            // Each pass checks both ends and the middle before narrowing.
            int mid = (low + high) / 2;
            T middle = list.get(mid);
            int cmp = getKey.apply(middle).compareTo(key);
            if (cmp == 0) {
                return mid;
            }

            if (cmp < 0) {
                // The last element has already compared unequal, so high can also drop by one.
                low = mid + 1;
                high--;
            } else {
                high = mid - 1;
                // The first element has already compared unequal, so low can also move up by one.
                low++;
            }
        }

        return -1;
    }

    /**
     * Binary search in an array of elements that can be directly compared by getKey().compareTo(),
     * and have a unique. Returns the index of the element or -1 if not found.
     */
    public static <T, U extends Comparable> int binarySearch(@NonNull T[] array, @NonNull U key, @NonNull Func<T, U> getKey) {
        // Same search as the list version: the array must be sorted ascending by key, and an empty
        // array returns -1.
        int low = 0;
        int high = array.length - 1;

        while (high >= low) {
            T first = array[low];
            if (getKey.apply(first).compareTo(key) == 0) {
                return low;
            }
            T last = array[high];
            if (getKey.apply(last).compareTo(key) == 0) {
                return high;
            }
            int mid = (low + high) / 2;
            T middle = array[mid];
            int cmp = getKey.apply(middle).compareTo(key);
            if (cmp == 0) {
                return mid;
            }

            if (cmp < 0) {
                low = mid + 1;
                high--;
            } else {
                high = mid - 1;
                low++;
            }
        }

        return -1;
    }

    /**
     * Binary search in an array of elements that can be directly compared by first().compareTo(),
     * and have a unique. Returns the index of the element or -1 if not found.
     */
    public static <T extends Comparable> int binarySearch(@NonNull T[] array, @NonNull T key) {
        // The array must be sorted ascending by compareTo. Both ends and the middle are checked
        // each pass.
        int low = 0;
        int high = array.length - 1;

        while (high >= low) {
            T first = array[low];
            if (first.compareTo(key) == 0) {
                return low;
            }
            T last = array[high];
            if (last.compareTo(key) == 0) {
                return high;
            }
            int mid = (low + high) / 2;
            T middle = array[mid];
            int cmp = middle.compareTo(key);
            if (cmp == 0) {
                return mid;
            }

            if (cmp < 0) {
                low = mid + 1;
                high--;
            } else {
                high = mid - 1;
                low++;
            }
        }

        return -1;
    }

    /**
     * Binary search in a list of elements that can be directly compared by
     * first().compareTo(), and have a unique. Returns the index of the element
     * or -1 if not found.
     */
    public static <T extends Comparable> int binarySearch(@NonNull List<T> list, @NonNull T key) {
        // The list must be sorted ascending by compareTo. Both ends and the middle are checked
        // each pass.
        int low = 0;
        int high = list.size() - 1;

        while (high >= low) {
            T first = list.get(low);
            if (first.compareTo(key) == 0) {
                return low;
            }
            T last = list.get(high);
            if (last.compareTo(key) == 0) {
                return high;
            }
            int mid = (low + high) / 2;
            T middle = list.get(mid);
            int cmp = middle.compareTo(key);
            if (cmp == 0) {
                return mid;
            }

            if (cmp < 0) {
                low = mid + 1;
                high--;
            } else {
                high = mid - 1;
                low++;
            }
        }

        return -1;
    }

    /**
     * Copies all items in the SparseArray into a new List object.
     */
    public static <T> List<T> sparseArrayToList(@NonNull SparseArray<T> sparseArray) {
        // Values come out in ascending key order; the keys themselves are dropped.
        final int size = sparseArray.size();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(sparseArray.valueAt(i));
        }
        return list;
    }


    /**
     * Extracts the comparison key from an element for binarySearch.
     */
    @FunctionalInterface
    public interface Func<T, R> {
        R apply(T object);
    }
}
