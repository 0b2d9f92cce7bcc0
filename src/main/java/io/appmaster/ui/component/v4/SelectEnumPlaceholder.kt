/*
 * Shows the enum select's placeholder as a single ellipsized line, styled from the select's font,
 * the shared color tools and the select's placeholder color.
 */
package io.appmaster.ui.component.v4

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.widget.V4RenderData

class SelectEnumPlaceholder(
    private val selectEnum: V4SelectEnum,
    private val renderData: V4RenderData
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Resolved through localize on each recomposition; the result is used unchanged as the
        // text.
        val placeholderText = localize(selectEnum.placeholder)
        Text(
            text = placeholderText,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyle(
                font = selectEnum.getFont(),
                colorTools = renderData.colorTools,
                placeholderColor = selectEnum.placeholderColor
            )
        )
    }

}
