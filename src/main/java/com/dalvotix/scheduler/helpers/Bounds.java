/*
 * Static helpers that read and write a rectangle kept in a plain int array, indexed 0 to 3.
 */
package com.dalvotix.scheduler.helpers;

import java.util.Arrays;

/**
 * Bounds class contains functions with int[4] objects. The rectangle is defined as (left, top, right, bottom).
 */
public final class Bounds {
    public static void set(int[] bounds, int l, int t, int r, int b) {
        bounds[0] = l;
        bounds[1] = t;
        bounds[2] = r;
        bounds[3] = b;
    }

    public static void set(int[] dstArray, int srcElement) {
        // Fills every element, so an array longer than four is also filled past index 3.
        Arrays.fill(dstArray, srcElement);
    }

    public static void set(int[] dstArray, int[] srcArray) {
        // Copies exactly four elements, so both arrays need at least that length.
        System.arraycopy(srcArray, 0, dstArray, 0, 4);
    }

    public static int getLeft(int[] bounds) {
        return bounds[0];
    }

    public static int getTop(int[] bounds) {
        return bounds[1];
    }

    public static int getRight(int[] bounds) {
        return bounds[2];
    }

    public static int getBottom(int[] bounds) {
        return bounds[3];
    }

    public static int getWidth(int[] bounds) {
        // E.g. (10, 0, 30, 5) gives 20; if the edges are reversed, the width is negative.
        return bounds[2] - bounds[0];
    }

    public static int getHeight(int[] bounds) {
        return bounds[3] - bounds[1];
    }

    public static boolean isEmpty(int[] bounds) {
        // Only the all-zero rectangle counts as empty; a zero-width rectangle at any other
        // position does not.
        return bounds[0] == 0 && bounds[1] == 0 && bounds[2] == 0 && bounds[3] == 0;
    }

    private Bounds() { }
}
