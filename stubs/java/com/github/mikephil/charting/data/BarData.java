/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import java.util.List;

/** Bar data: the bar width (in x units) and the grouping of several sets side by side. */
public class BarData extends ChartData<IBarDataSet> {
  private float barWidth = 0.85f;

  public BarData(List<IBarDataSet> dataSets) {
    super(dataSets);
  }

  public float getBarWidth() {
    return barWidth;
  }

  public void setBarWidth(float width) {
    this.barWidth = width;
  }

  /** Width of one group on the x axis: (barWidth + barSpace) per set, plus groupSpace. */
  public float getGroupWidth(float groupSpace, float barSpace) {
    return getDataSetCount() * (barWidth + barSpace) + groupSpace;
  }

  /**
   * Puts the i-th entries of all sets side by side in the i-th group, the first group starting at
   * fromX: each bar is moved to the middle of its slot, after half of groupSpace and barSpace.
   */
  public void groupBars(float fromX, float groupSpace, float barSpace) {
    int groups = 0;
    for (IBarDataSet set : dataSets) {
      groups = Math.max(groups, set.getEntryCount());
    }
    float groupWidth = getGroupWidth(groupSpace, barSpace);
    for (int i = 0; i < groups; i++) {
      float x = fromX + i * groupWidth + groupSpace / 2f;
      for (IBarDataSet set : dataSets) {
        x += barSpace / 2f;
        if (i < set.getEntryCount()) {
          set.getEntryForIndex(i).setX(x + barWidth / 2f);
        }
        x += barWidth + barSpace / 2f;
      }
    }
  }
}
