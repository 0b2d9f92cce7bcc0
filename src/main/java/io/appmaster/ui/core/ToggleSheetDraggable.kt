/*
 * Flips a sheet's expanded flag and sets the toolbar behavior's draggability to match.
 */
package io.appmaster.ui.core

import androidx.compose.runtime.MutableState

class ToggleSheetDraggable(
  private val sheetExpanded: MutableState<Boolean>,
  private val application: CoreApplication
) : () -> Unit {
  override fun invoke() {
    with(application.demoToolbarBehavior) {
      // Reads the flag before flipping it, so expanding turns dragging off and collapsing turns it
      // on; nothing is set when demoToolbarBehavior is null.
      this?.isDraggable = sheetExpanded.value
    }
    sheetExpanded.value = !sheetExpanded.value
  }
}
