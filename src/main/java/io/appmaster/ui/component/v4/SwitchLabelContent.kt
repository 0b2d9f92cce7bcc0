/*
 * Renders a switch widget's label as single-line text inside a row and draws nothing when the
 * label is blank. When the label width is full width, the row takes weight 1 in the enclosing row,
 * so it fills the space left there; otherwise it wraps its text.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import io.appmaster.sdk.entity.v4.widget.V4Switch
import io.appmaster.ui.component.widget.V4RenderData

class SwitchLabelContent(
    private val switchWidget: V4Switch,
    private val rowScope: RowScope,
    private val renderData: V4RenderData
) {

    @Composable
    operator fun invoke() {
        if (switchWidget.label.isBlank()) return
        Row(
            Modifier.then(
                if (switchWidget.labelWidth.isFullWidth()) with(rowScope) {
                    Modifier.weight(
                        1f
                    )
                } else
                    Modifier
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                transform(switchWidget.labelFont, switchWidget.label),
                maxLines = 1,
                style = switchWidget.labelFont.textStyle(renderData.colorTools)
            )
        }
    }

}
