// A small stand-in for MPAndroidChart's API (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

/** A y axis (left or right) of a bar chart. */
public class YAxis extends AxisBase {
}
