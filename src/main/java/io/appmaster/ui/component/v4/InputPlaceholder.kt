/*
 * Shows the text input's placeholder on one line, cut with an ellipsis, using the input's font,
 * the shared color tools and the input's placeholder color.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.sdk.entity.v4.widget.V4Input
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.widget.V4RenderData

class InputPlaceholder(
    private val input: V4Input,
    private val renderData: V4RenderData
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Uses the Material 2 Text, so any unset style values fall back to that library's theme
        // defaults.
        Text(
            text = localize(input.placeholder),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(
                font = input.getFont(),
                colorTools = renderData.colorTools,
                placeholderColor = input.placeholderColor
            )
        )
    }

}
