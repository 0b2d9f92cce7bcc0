package io.appmaster.ui.util

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.math.max
import kotlin.math.min

/**
 * Applies a selection from [start] to [end] to the text field and returns whether the value was changed.
 * The offsets are mapped back to the original text when [isStart] is false.
 */
internal class SelectionChangeHandler(
  private val offsetMapping: OffsetMapping,
  private val selectionEnabled: Boolean,
  private val value: TextFieldValue,
  private val selectionManager: TextFieldSelectionManager,
  private val state: TextFieldState
) : (Int, Int, Boolean) -> Boolean {

  override fun invoke(start: Int, end: Int, isStart: Boolean): Boolean {

    // Offsets are mapped back to original text positions only when isStart is false.
    val transformedStart = if (!isStart) offsetMapping.transformedToOriginal(start) else start
    val transformedEnd = if (!isStart) offsetMapping.transformedToOriginal(end) else end

    val wordSelected = false

    if (selectionEnabled) {

      // An unchanged selection skips this block and returns false without emitting a value.
      if (transformedStart != value.selection.start || transformedEnd != value.selection.end) {
        val min = min(a = transformedStart, b = transformedEnd)
        val max = max(a = transformedStart, b = transformedEnd)

        // Ignore ranges that fall outside the text
        return if (min >= 0 && max <= value.annotatedString.length) {
          // Only a non-collapsed range with isStart false enters selection mode; a cursor such as
          // 3..3 exits it.
          if (!isStart && (transformedStart != transformedEnd)) {
            selectionManager.enterSelectionMode()
          } else {
            selectionManager.exitSelectionMode()
          }

          // Text is kept and only the selection changes; start may exceed end, keeping the drag
          // direction.
          state.onValueChange(
            TextFieldValue(value.annotatedString, TextRange(transformedStart, transformedEnd))
          )

          true
        } else {
          // A range past the text, e.g. max 12 on 10 characters, changes nothing.
          selectionManager.exitSelectionMode()
          false
        }
      }
    }

    // Always false here.
    return wordSelected
  }
}
