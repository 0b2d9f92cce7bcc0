/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.ArrayList;
import java.util.List;

/** The data sets of a chart and how their values are written. */
public abstract class ChartData<T> {
  protected final List<T> dataSets;
  private ValueFormatter valueFormatter;
  private float valueTextSize = 10f;
  private int valueTextColor = 0xFF000000;

  protected ChartData(List<T> dataSets) {
    this.dataSets = dataSets != null ? dataSets : new ArrayList<T>();
  }

  public List<T> getDataSets() {
    return dataSets;
  }

  public int getDataSetCount() {
    return dataSets.size();
  }

  public ValueFormatter getValueFormatter() {
    return valueFormatter;
  }

  public void setValueFormatter(ValueFormatter formatter) {
    this.valueFormatter = formatter;
  }

  public float getValueTextSize() {
    return valueTextSize;
  }

  /** Text size of the values, in dp. */
  public void setValueTextSize(float size) {
    this.valueTextSize = size;
  }

  public int getValueTextColor() {
    return valueTextColor;
  }

  public void setValueTextColor(int color) {
    this.valueTextColor = color;
  }
}
