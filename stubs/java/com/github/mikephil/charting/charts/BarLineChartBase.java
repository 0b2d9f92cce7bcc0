/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

/** A chart with an x axis and a value axis on each side. */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
  private final XAxis xAxis = new XAxis();
  private final YAxis axisLeft = new YAxis();
  private final YAxis axisRight = new YAxis();

  public BarLineChartBase(Context context) {
    super(context);
  }

  public XAxis getXAxis() {
    return xAxis;
  }

  public YAxis getAxisLeft() {
    return axisLeft;
  }

  public YAxis getAxisRight() {
    return axisRight;
  }
}
