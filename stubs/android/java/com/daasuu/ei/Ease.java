package com.daasuu.ei;

/**
 * Stand-in for the EasingInterpolator library, which no registry here serves; ShineButton's
 * animations name it. Only the curve those animations use.
 */
public enum Ease {
    QUART_OUT
}
