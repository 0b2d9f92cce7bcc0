/*
 * Snaps a selection to word boundaries by passing the Word adjustment to the internal
 * adjustToBoundaries helper; the file-level suppressions are what let it reach these internal
 * Compose foundation types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.foundation.text.selection.SelectionAdjustment
import androidx.compose.foundation.text.selection.SelectionLayout
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.adjustToBoundaries

/** SelectionAdjustment that adjusts the selection to the boundaries of [SelectionAdjustment.Companion.Word]. */
internal class BoundaryAdjustment : SelectionAdjustment {

  override fun adjust(layout: SelectionLayout): Selection {
    return layout.adjustToBoundaries(SelectionAdjustment.Companion.Word)
  }
}
