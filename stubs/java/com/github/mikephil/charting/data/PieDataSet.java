/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of a pie, with where their labels and values sit and the value lines. */
public class PieDataSet extends BaseDataSet<PieEntry> {

  /** Whether a label or value is put inside its slice or outside, on a value line. */
  public enum ValuePosition {
    INSIDE_SLICE,
    OUTSIDE_SLICE
  }

  private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;
  private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;
  private float valueLinePart1OffsetPercentage = 75f;
  private float valueLinePart1Length = 0.3f;
  private float valueLinePart2Length = 0.4f;
  private float sliceSpace = 0f;

  public PieDataSet(List<PieEntry> values, String label) {
    super(values, label);
  }

  public ValuePosition getXValuePosition() {
    return xValuePosition;
  }

  public void setXValuePosition(ValuePosition position) {
    this.xValuePosition = position;
  }

  public ValuePosition getYValuePosition() {
    return yValuePosition;
  }

  public void setYValuePosition(ValuePosition position) {
    this.yValuePosition = position;
  }

  public float getValueLinePart1OffsetPercentage() {
    return valueLinePart1OffsetPercentage;
  }

  public void setValueLinePart1OffsetPercentage(float percentage) {
    this.valueLinePart1OffsetPercentage = percentage;
  }

  public float getValueLinePart1Length() {
    return valueLinePart1Length;
  }

  public void setValueLinePart1Length(float length) {
    this.valueLinePart1Length = length;
  }

  public float getValueLinePart2Length() {
    return valueLinePart2Length;
  }

  public void setValueLinePart2Length(float length) {
    this.valueLinePart2Length = length;
  }

  public float getSliceSpace() {
    return sliceSpace;
  }

  /** Space between slices, in dp. */
  public void setSliceSpace(float space) {
    this.sliceSpace = space;
  }
}
