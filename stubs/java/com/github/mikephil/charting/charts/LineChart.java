/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import com.github.mikephil.charting.data.LineData;

/** Line chart. */
public class LineChart extends BarLineChartBase<LineData> {
  public LineChart(Context context) {
    super(context);
  }
}
