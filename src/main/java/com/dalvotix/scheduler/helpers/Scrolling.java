package com.dalvotix.scheduler.helpers;

import android.view.ViewConfiguration;

/**
 * Scrolling is intended for platform-specific calculations of scrolling physics.
 */
public class Scrolling {
    /**
     * Calculates the fling scrolling distance in pixels.
     * @param velocity Initial velocity in pixels per second.
     * @param screenDensity Current screen density.
     */
    public static double calcFlingDistance(int velocity, float screenDensity) {
        // Follows the spline fling model used by Android's OverScroller.
        final float inflexion = 0.35f;
        // Converts the density factor into pixels per inch, e.g. 2.0 gives 320.
        final float density = 160 * screenDensity;

        float flingFriction = ViewConfiguration.getScrollFriction();
        float physicalCoeff = 386.0878f // gravity in inches per second squared
                * density
                * 0.84f;

        double l = Math.log(inflexion * Math.abs(velocity) / (flingFriction * physicalCoeff));
        // ln(0.78) / ln(0.9) ≈ 2.358.
        double decelerationRate = Math.log(0.78) / Math.log(0.9);
        double distance = flingFriction * physicalCoeff * Math.exp(decelerationRate / (decelerationRate - 1.0) * l);
        // The distance is computed from the absolute velocity, and the sign is restored here. A
        // zero velocity gives log(0) = -infinity, so exp returns 0 and the distance is 0.
        return distance * Math.signum(velocity);
    }

    private Scrolling() { }
}
