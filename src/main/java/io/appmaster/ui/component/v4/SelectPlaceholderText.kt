/*
 * Shows a select widget's placeholder, localized, as text limited to one line and cut with an
 * ellipsis when it is too long. The style comes from textStyle, built from the select's font, the
 * render data's colour tools and the select's placeholder colour.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import io.appmaster.sdk.entity.v4.widget.V4Select
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.widget.V4RenderData

class SelectPlaceholderText(
    private val select: V4Select,
    private val renderData: V4RenderData
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Text(
            text = select.placeholder.localize(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(
                select.getFont(),
                renderData.colorTools,
                select.placeholderColor
            ),
        )
    }

}
