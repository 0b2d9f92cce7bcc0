/*
 * Draws a form input's label as one row: the localized label text, styled from the input's label
 * appearance, followed by a red asterisk when the input is required. The transform setting picks
 * the letter case, and the label color comes from the shared color tools, with the accent text
 * color as fallback.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffInput
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.widget.capitalize
import io.appmaster.ui.component.widget.toTextDecoration
import io.appmaster.ui.util.toComposeColor

class InputLabelRow(private val input: BffInput, private val renderData: WidgetRenderData) {

    @Composable
    operator fun invoke() {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Localization runs before the transform, so case changes apply to the translated
            // text, and any transform other than the three listed leaves it as is. Decoration is a
            // space-separated list: "underline line-through" splits into two entries, each is
            // mapped, and they are combined into one TextDecoration. The text stays on one line
            // and ends in an ellipsis when too long.
            Text(
                text = when (input.inputAppearance.input.transform) {
                    "capitalize" -> input.label.localize().capitalize()
                    "lowercase" -> input.label.localize().lowercase()
                    "uppercase" -> input.label.localize().uppercase()
                    else -> input.label.localize()
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = renderData.colorTools.getColor(input.inputAppearance.label.color, ColorTools.FallbackColor.ACCENT_TEXT).toComposeColor(),
                    fontSize = input.inputAppearance.label.size.sp,
                    fontWeight = FontWeight(input.inputAppearance.label.weight),
                    fontStyle = if (input.inputAppearance.label.italic) FontStyle.Italic else FontStyle.Normal,
                    letterSpacing = input.inputAppearance.label.letterSpacing.sp,
                    textDecoration = input.inputAppearance.label.decoration.split(" ")
                        .map { it.toTextDecoration() }
                        .let { TextDecoration.combine(it) },
                    lineHeight = input.inputAppearance.label.lineHeight.sp
                )
            )
            // The asterisk takes its size, weight and italic style from the input text appearance,
            // not the label's, and its color from the Material theme error color.
            if (input.required) {
                Text(
                    text = "*",
                    modifier = Modifier.padding(start = 4.dp),
                    color = MaterialTheme.colors.error,
                    fontSize = input.inputAppearance.input.size.sp,
                    fontStyle = if (input.inputAppearance.input.italic) FontStyle.Italic else FontStyle.Normal,
                    fontWeight = FontWeight(input.inputAppearance.input.weight)
                )
            }
        }
    }
}
