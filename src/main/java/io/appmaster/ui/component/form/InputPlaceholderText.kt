/*
 * Shows an input's localized placeholder as a single line of text, cut with an ellipsis when it
 * does not fit, with no styling of its own.
 */
package io.appmaster.ui.component.form

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.ui.app.localize

internal class InputPlaceholderText(private val input: BffInput) {

    @Composable
    operator fun invoke() {
        Text(
            text = input.placeholder.localize(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
