/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.data;

import java.util.Collections;

/** A pie has one data set. */
public class PieData extends ChartData<PieDataSet> {
  public PieData(PieDataSet dataSet) {
    super(new java.util.ArrayList<>(Collections.singletonList(dataSet)));
  }

  public PieDataSet getDataSet() {
    return dataSets.get(0);
  }
}
