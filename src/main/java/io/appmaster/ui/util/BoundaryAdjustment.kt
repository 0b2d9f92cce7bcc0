package io.appmaster.ui.util

/** SelectionAdjustment that adjusts the selection to the boundaries of [SelectionAdjustment.Companion.Word]. */
internal class BoundaryAdjustment : SelectionAdjustment {

  /**
   * Uses only the layout; any previous selection does not affect the result.
   */
  override fun adjust(layout: SelectionLayout): Selection {
    return layout.adjustToBoundaries(SelectionAdjustment.Companion.Word)
  }
}
