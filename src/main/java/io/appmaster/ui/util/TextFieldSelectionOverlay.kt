/*
 * Composes a text field's measured text layout, its selection toolbar and handles, and a cursor
 * handle when one applies. All of them share the same field state and selection manager.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density

public class TextFieldSelectionOverlay(
  public val selectionManager: TextFieldSelectionManager,
  public val state: TextFieldState,
  public val isFocused: Boolean,
  public val readOnly: Boolean,
  public val onTextLayout: (TextLayoutResult) -> Unit,
  public val value: TextFieldValue,
  public val offsetMapping: OffsetMapping,
  public val density: Density,
  public val layoutParam: Int,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
      Layout(
        measurePolicy = CoreTextFieldMeasurePolicy(
          state,
          onTextLayout,
          value,
          offsetMapping,
          density,
          layoutParam,
        )
      )
      // Touch mode needs visible handles, attached layout coordinates and focus. Null coordinates
      // count as not attached.
      SelectionToolbarAndHandles(
        manager = selectionManager,
        isInTouchMode = state.handleState != HandleState.None &&
            state.layoutCoordinates?.isAttached == true &&
            isFocused,
      )
      // The cursor handle shows only in cursor handle state, and only on a focused field that is
      // not read-only.
      if (state.handleState == HandleState.Cursor && !readOnly && isFocused) {
        TextFieldCursorHandle(manager = selectionManager)
      }
  }
}
