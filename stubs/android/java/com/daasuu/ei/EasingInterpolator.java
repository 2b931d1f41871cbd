package com.daasuu.ei;

import android.animation.TimeInterpolator;

/**
 * Stand-in for the EasingInterpolator library, which no registry here serves; ShineButton's
 * animations name it. Computes the quartic ease-out curve.
 */
public class EasingInterpolator implements TimeInterpolator {

    public EasingInterpolator(Ease ease) {
    }

    @Override
    public float getInterpolation(float input) {
        float rest = 1 - input;
        return 1 - rest * rest * rest * rest;
    }
}
