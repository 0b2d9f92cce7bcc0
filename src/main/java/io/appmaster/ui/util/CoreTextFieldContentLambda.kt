/*
 * Builds the inner content of a text field as a composable. It stacks, on one Modifier chain, a
 * single-line minimum height, line-based height limits, scrolling, focus, minimum size, drawing,
 * cursor and bring-into-view, then lays out the selection overlay inside that chain. All inputs
 * are fixed at construction, and invoke only combines them.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Density

internal class CoreTextFieldContentLambda(val state: TextFieldState, val textStyle: TextStyle,
                                          val minLines: Int, val maxLines: Int, val scrollerPosition: TextFieldScrollerPosition,
                                          val value: TextFieldValue, val visualTransformation: VisualTransformation,
                                          val scrollModifier: Modifier, val focusModifier: Modifier, val drawModifier: Modifier,
                                          val cursorModifier: Modifier, val bringIntoViewRequester: BringIntoViewRequester,
                                          val selectionManager: TextFieldSelectionManager, val singleLine: Boolean,
                                          val readOnly: Boolean, val onTextLayout: (TextLayoutResult) -> Unit, val offsetMapping: OffsetMapping,
                                          val density: Density) : @androidx.compose.runtime.Composable () -> Unit {

    @androidx.compose.runtime.Composable
    override operator fun invoke() {
        // The single-line minimum height is the outermost constraint, and the minLines and
        // maxLines limits are applied inside it.
        val min = Modifier.heightIn(min = state.minHeightForSingleLineField)
        val heightInLines = min.heightInLines(textStyle, minLines, maxLines)
        // The scroll modifier gets a lambda that reads state.layoutResult, not the value itself,
        // so each call sees the current layout. Modifier order decides which modifier wraps which:
        // minimum size sits inside scroll and focus, and outside drawing and the cursor.
        val textFieldMinSize = heightInLines.textFieldScroll(scrollerPosition, value, visualTransformation) { state.layoutResult }
                .then(scrollModifier).then(focusModifier).textFieldMinSize(textStyle).then(drawModifier).then(cursorModifier).bringIntoViewRequester(bringIntoViewRequester)
        // The whole modifier chain goes to SimpleLayout, with the selection overlay as its only
        // content.
        SimpleLayout(textFieldMinSize, TextFieldSelectionOverlay(selectionManager, state, singleLine, readOnly, onTextLayout, value, offsetMapping, density, maxLines))
    }
}
