// A small stand-in for MPAndroidChart's API (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** The library's colour palettes the app picks slice and bar colours from. */
public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {
            Color.rgb(46, 204, 113), Color.rgb(241, 196, 15), Color.rgb(231, 76, 60), Color.rgb(52, 152, 219)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(217, 80, 138), Color.rgb(254, 149, 7), Color.rgb(254, 247, 120),
            Color.rgb(106, 167, 134), Color.rgb(53, 194, 209)
    };
}
