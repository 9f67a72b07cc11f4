/*
 * Maps input through a cubic centred at 0.5 that is steep at both ends and flat in the middle. For
 * example, 0 gives 0, 0.25 gives 0.4375, 0.5 gives 0.5, and 1 gives 1.
 */
package com.selmevel.relaxingnaturesounds.utils;

import android.view.animation.Interpolator;

public class HesitateInterpolator implements Interpolator {
    public HesitateInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        float x = input * 2.0F - 1.0F;
        return (x * x * x + 1.0F) * 0.5F;
    }
}
