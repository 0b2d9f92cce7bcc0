/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

/** Base chart view: its data, legend, description and extra top offset. */
public abstract class Chart<T extends ChartData<?>> extends View {
  private T data;
  private final Legend legend = new Legend();
  private final Description description = new Description();
  private float extraTopOffset = 0f;

  public Chart(Context context) {
    super(context);
  }

  public T getData() {
    return data;
  }

  /** Replaces the chart's data; the view is invalidated. */
  public void setData(T data) {
    this.data = data;
    invalidate();
  }

  public Legend getLegend() {
    return legend;
  }

  public Description getDescription() {
    return description;
  }

  public float getExtraTopOffset() {
    return extraTopOffset;
  }

  /** Extra space above the chart, in dp. */
  public void setExtraTopOffset(float offset) {
    this.extraTopOffset = offset;
  }
}
