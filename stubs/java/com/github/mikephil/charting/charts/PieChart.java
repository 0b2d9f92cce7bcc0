/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import com.github.mikephil.charting.data.PieData;

/** Pie chart: hole and translucent circle radii (percent of the pie), labels and percent mode. */
public class PieChart extends Chart<PieData> {
  private float holeRadius = 50f;
  private float transparentCircleRadius = 55f;
  private boolean usePercentValues = false;
  private boolean drawEntryLabels = true;
  private int entryLabelColor = 0xFFFFFFFF;

  public PieChart(Context context) {
    super(context);
  }

  public float getHoleRadius() {
    return holeRadius;
  }

  public void setHoleRadius(float percent) {
    this.holeRadius = percent;
  }

  public float getTransparentCircleRadius() {
    return transparentCircleRadius;
  }

  public void setTransparentCircleRadius(float percent) {
    this.transparentCircleRadius = percent;
  }

  public boolean isUsePercentValuesEnabled() {
    return usePercentValues;
  }

  /** Whether slice values are shown as percent of the total instead of raw values. */
  public void setUsePercentValues(boolean enabled) {
    this.usePercentValues = enabled;
  }

  public boolean isDrawEntryLabelsEnabled() {
    return drawEntryLabels;
  }

  public void setDrawEntryLabels(boolean enabled) {
    this.drawEntryLabels = enabled;
  }

  public int getEntryLabelColor() {
    return entryLabelColor;
  }

  public void setEntryLabelColor(int color) {
    this.entryLabelColor = color;
  }
}
