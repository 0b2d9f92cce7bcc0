/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** A labelled series of entries with its colors and whether its values are drawn. */
public abstract class BaseDataSet<E extends Entry> {
  protected final List<E> values;
  private final String label;
  private List<Integer> colors = new ArrayList<>();
  private boolean drawValues = true;

  protected BaseDataSet(List<E> values, String label) {
    this.values = values != null ? values : new ArrayList<E>();
    this.label = label;
    colors.add(0xFF8CEAFF);
  }

  public String getLabel() {
    return label;
  }

  public int getEntryCount() {
    return values.size();
  }

  public E getEntryForIndex(int index) {
    return values.get(index);
  }

  /** The first color of the set. */
  public int getColor() {
    return colors.get(0);
  }

  /** Uses this one color for every entry. */
  public void setColor(int color) {
    colors = new ArrayList<>();
    colors.add(color);
  }

  public List<Integer> getColors() {
    return colors;
  }

  /** Colors used in turn for the entries (or the segments of stacked bars). */
  public void setColors(List<Integer> colors) {
    this.colors = colors;
  }

  public boolean isDrawValuesEnabled() {
    return drawValues;
  }

  public void setDrawValues(boolean enabled) {
    this.drawValues = enabled;
  }
}
