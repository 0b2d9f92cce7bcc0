/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.data;

/** A bar: one value, or a stack of values whose sum is the bar's y. */
public class BarEntry extends Entry {
  private final float[] yVals;

  public BarEntry(float x, float y) {
    super(x, y);
    this.yVals = null;
  }

  /** A stacked bar; its y is the sum of [vals]. */
  public BarEntry(float x, float[] vals) {
    super(x, sum(vals));
    this.yVals = vals;
  }

  /** The stacked values, or null for a single-value bar. */
  public float[] getYVals() {
    return yVals;
  }

  private static float sum(float[] vals) {
    float sum = 0f;
    if (vals != null) {
      for (float v : vals) sum += v;
    }
    return sum;
  }
}
