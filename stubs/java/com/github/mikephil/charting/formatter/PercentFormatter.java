/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;
import java.text.DecimalFormat;

/** Writes values with mFormat, followed by " %" when the pie shows percent values. */
public class PercentFormatter extends ValueFormatter {
  public DecimalFormat mFormat;
  private final PieChart pieChart;

  public PercentFormatter(PieChart pieChart) {
    this.mFormat = new DecimalFormat("###,###,##0.0");
    this.pieChart = pieChart;
  }

  @Override
  public String getFormattedValue(float value) {
    String text = mFormat.format(value);
    return pieChart != null && pieChart.isUsePercentValuesEnabled() ? text + " %" : text;
  }
}
