/*
 * Draws the optional label beside a checkbox. A blank label draws nothing. Otherwise it draws a
 * row with an optional Font Awesome icon, a spacer, and single-line text styled by the label font.
 */
package io.appmaster.ui.component.v4

import appdata.addSpacer
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.appmaster.sdk.entity.v4.widget.V4Checkbox
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

@Composable
fun CheckBoxLabelContent(
    widget: V4Checkbox,
    rowScope: RowScope,
    renderData: V4RenderData,
) {
    // A label of only whitespace counts as blank, so no row, icon or spacer is emitted.
    if (widget.label.isBlank()) return

    // The caller's RowScope is needed here because weight is available only inside a row.
    with(rowScope) {
        Row(
            modifier =
                if (widget.labelWidth.isFullWidth()) {
                    // A full-width label takes all space the parent row leaves over; otherwise the
                    // label row wraps its content.
                    Modifier.weight(1F)
                } else {
                    Modifier
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (widget.labelIcon.isNotBlank()) {
                FontAwesomeIconComponent(
                    icon = widget.labelIcon,
                    hexColor = widget.labelIconColor,
                    colorTools = renderData.colorTools,
                    size = widget.labelIconSize,
                )

                // The spacer only follows an icon, so a label without an icon gets no indent.
                addSpacer(widget.labelIconIndent.toFloat(), Modifier)
            }
            // maxLines = 1 keeps long labels on one line.
            Text(
                text =
                    transform(
                        widget.labelFont,
                        widget.label,
                    ),
                maxLines = 1,
                style = textStyle(widget.labelFont, renderData.colorTools),
            )
        }
    }
}
