/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served here. Written
 * from this project's call sites, with only the members they use: the charts are plain Android
 * views that keep the data, axes, legend and settings handed to them; they draw nothing.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import java.util.List;

/** A line series: line width, point circles, area fill and how the points are joined. */
public class LineDataSet extends BaseDataSet<Entry> implements ILineDataSet {

  /** How consecutive points are joined. */
  public enum Mode {
    LINEAR,
    CUBIC_BEZIER
  }

  private int lineWidth = 1;
  private int circleColor = 0xFF8CEAFF;
  private int fillColor = 0xFF8CEAFF;
  private int fillAlpha = 85;
  private boolean drawFilled = false;
  private boolean drawCircles = true;
  private Mode mode = Mode.LINEAR;

  public LineDataSet(List<Entry> values, String label) {
    super(values, label);
  }

  /** Line width, in dp. */
  public int getLineWidth() {
    return lineWidth;
  }

  public void setLineWidth(int width) {
    this.lineWidth = width;
  }

  public int getCircleColor() {
    return circleColor;
  }

  public void setCircleColor(int color) {
    this.circleColor = color;
  }

  public int getFillColor() {
    return fillColor;
  }

  public void setFillColor(int color) {
    this.fillColor = color;
  }

  /** Alpha of the area fill, 0..255. */
  public int getFillAlpha() {
    return fillAlpha;
  }

  public void setFillAlpha(int alpha) {
    this.fillAlpha = alpha;
  }

  public boolean isDrawFilledEnabled() {
    return drawFilled;
  }

  public void setDrawFilled(boolean enabled) {
    this.drawFilled = enabled;
  }

  public boolean isDrawCirclesEnabled() {
    return drawCircles;
  }

  public void setDrawCircles(boolean enabled) {
    this.drawCircles = enabled;
  }

  public Mode getMode() {
    return mode;
  }

  public void setMode(Mode mode) {
    this.mode = mode;
  }
}
