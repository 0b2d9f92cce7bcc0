/*
 * Measures the "icon" child and, when label content is set, the "label" child. It then hands the
 * results to a helper for icon only or for label and icon.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints

public class IconLabelMeasurePolicy(
  public val labelContent: @Composable (() -> Unit)?,
  public val gap: Float,
) : MeasurePolicy {
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
    // `first` throws if no child has the "icon" id, and the same is true for "label" when label
    // content is set.
    val iconPlaceable: Placeable = measurables.first { it.layoutId == "icon" }.measure(constraints)
    val labelPlaceable: Placeable? = if (labelContent != null) {
      // The label's minimum height is dropped to zero, so it may be shorter than the incoming
      // minimum.
      measurables.first { it.layoutId == "label" }
          .measure(constraints.copy(minHeight = 0))
    } else {
      null
    }
    return if (labelContent == null) {
      placeIcon(iconPlaceable, constraints)
    } else {
      // This is non-null because labelPlaceable was built under the same null check.
      placeLabelAndIcon(labelPlaceable!!, iconPlaceable, constraints, gap)
    }
  }
}
