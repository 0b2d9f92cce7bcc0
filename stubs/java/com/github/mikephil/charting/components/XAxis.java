/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.components;

/** The x axis: where its labels sit and their rotation. */
public class XAxis extends AxisBase {

  /** Side of the chart the x labels are put on. */
  public enum XAxisPosition {
    TOP,
    BOTTOM
  }

  private XAxisPosition position = XAxisPosition.TOP;
  private int labelRotationAngle = 0;

  public XAxisPosition getPosition() {
    return position;
  }

  public void setPosition(XAxisPosition position) {
    this.position = position;
  }

  /** Rotation of the x labels, in degrees. */
  public int getLabelRotationAngle() {
    return labelRotationAngle;
  }

  public void setLabelRotationAngle(int angle) {
    this.labelRotationAngle = angle;
  }
}
