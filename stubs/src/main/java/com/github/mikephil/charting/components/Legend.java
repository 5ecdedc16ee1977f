// A small stand-in for MPAndroidChart's API (com.github.mikephil.charting), written from this app's callers.
package com.github.mikephil.charting.components;

/** The chart's legend; this app only switches it off, so nothing of it is drawn. */
public class Legend extends ComponentBase {
}
