/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.components;

/** The chart legend: whether it is drawn inside the chart area. */
public class Legend extends ComponentBase {
  private boolean drawInside = false;

  public boolean isDrawInsideEnabled() {
    return drawInside;
  }

  public void setDrawInside(boolean enabled) {
    this.drawInside = enabled;
  }
}
