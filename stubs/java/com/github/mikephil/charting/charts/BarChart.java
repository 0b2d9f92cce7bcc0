/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import com.github.mikephil.charting.data.BarData;

/** Vertical bar chart. */
public class BarChart extends BarLineChartBase<BarData> {
  private boolean drawValueAboveBar = true;
  private boolean highlightFullBarEnabled = false;
  private boolean fitBars = false;

  public BarChart(Context context) {
    super(context);
  }

  public BarData getBarData() {
    return getData();
  }

  public boolean isDrawValueAboveBarEnabled() {
    return drawValueAboveBar;
  }

  public void setDrawValueAboveBar(boolean enabled) {
    this.drawValueAboveBar = enabled;
  }

  public boolean isHighlightFullBarEnabled() {
    return highlightFullBarEnabled;
  }

  public void setHighlightFullBarEnabled(boolean enabled) {
    this.highlightFullBarEnabled = enabled;
  }

  public boolean isFitBarsEnabled() {
    return fitBars;
  }

  /** Whether the x range is widened by half a bar on each side so the outer bars fit. */
  public void setFitBars(boolean enabled) {
    this.fitBars = enabled;
  }

  /** Groups the bars of all data sets; see BarData.groupBars. */
  public void groupBars(float fromX, float groupSpace, float barSpace) {
    getBarData().groupBars(fromX, groupSpace, barSpace);
    invalidate();
  }
}
