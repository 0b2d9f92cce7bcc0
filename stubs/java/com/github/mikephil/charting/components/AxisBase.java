/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: label formatter, grid and axis line settings, and an optional fixed range. */
public abstract class AxisBase extends ComponentBase {
  private ValueFormatter valueFormatter;
  private boolean granularityEnabled = false;
  private boolean drawGridLines = true;
  private boolean drawAxisLine = true;
  private boolean centerAxisLabels = false;
  private float axisLineWidth = 1f;
  private int axisLineColor = 0xFF808080;
  private int gridColor = 0xFF808080;
  private float axisMinimum = 0f;
  private float axisMaximum = 0f;

  public ValueFormatter getValueFormatter() {
    return valueFormatter;
  }

  public void setValueFormatter(ValueFormatter formatter) {
    this.valueFormatter = formatter;
  }

  public boolean isGranularityEnabled() {
    return granularityEnabled;
  }

  public void setGranularityEnabled(boolean enabled) {
    this.granularityEnabled = enabled;
  }

  public boolean isDrawGridLinesEnabled() {
    return drawGridLines;
  }

  public void setDrawGridLines(boolean enabled) {
    this.drawGridLines = enabled;
  }

  public boolean isDrawAxisLineEnabled() {
    return drawAxisLine;
  }

  public void setDrawAxisLine(boolean enabled) {
    this.drawAxisLine = enabled;
  }

  public boolean isCenterAxisLabelsEnabled() {
    return centerAxisLabels;
  }

  public void setCenterAxisLabels(boolean enabled) {
    this.centerAxisLabels = enabled;
  }

  public float getAxisLineWidth() {
    return axisLineWidth;
  }

  public void setAxisLineWidth(float width) {
    this.axisLineWidth = width;
  }

  public int getAxisLineColor() {
    return axisLineColor;
  }

  public void setAxisLineColor(int color) {
    this.axisLineColor = color;
  }

  public int getGridColor() {
    return gridColor;
  }

  public void setGridColor(int color) {
    this.gridColor = color;
  }

  public float getAxisMinimum() {
    return axisMinimum;
  }

  /** Fixes the lower end of the axis. */
  public void setAxisMinimum(float min) {
    this.axisMinimum = min;
  }

  public float getAxisMaximum() {
    return axisMaximum;
  }

  /** Fixes the upper end of the axis. */
  public void setAxisMaximum(float max) {
    this.axisMaximum = max;
  }
}
