package com.galderia.tracker.utils;

import androidx.core.graphics.ColorUtils;

/**
 * Fluent blend of two ARGB colours: shade 0 gives the from colour, 1 the to colour.
 */
public class ColorShades {
    private int fromColor;
    private int toColor;
    private float shade;

    public ColorShades setFromColor(int fromColor) {
        this.fromColor = fromColor;
        return this;
    }

    public ColorShades setToColor(int toColor) {
        this.toColor = toColor;
        return this;
    }

    public ColorShades setShade(float shade) {
        this.shade = shade;
        return this;
    }

    public int generate() {
        return ColorUtils.blendARGB(fromColor, toColor, shade);
    }
}
