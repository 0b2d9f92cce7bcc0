/*
 * Shows a date label's text in the label's font colour, size and weight. A double border style
 * pads the text by 3.dp and also draws an inner border. That inner border is a Spacer that fills
 * the parent Box, inset by 1.dp. The text comes from a mutable holder rather than Compose state.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffDateLabel
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.util.bffBorder
import io.appmaster.ui.util.toComposeColor
import kotlin.jvm.internal.Ref

/**
 * The text is held in a Ref.ObjectRef, a plain mutable holder. Changing its element does not by
 * itself trigger recomposition; the new text shows only when this content next recomposes.
 */
class DateLabelContent(
    val text: Ref.ObjectRef<String>,
    val label: BffDateLabel,
    val data: WidgetRenderData
) : @Composable (BoxScope) -> Unit {
    /**
     * Wraps a plain string in a fresh holder, for callers that don't need to share or replace the
     * text.
     */
    constructor(label: BffDateLabel, text: String, data: WidgetRenderData) :
        this(Ref.ObjectRef<String>().also { it.element = text }, label, data)

    @Composable
    override fun invoke(scope: BoxScope) {
        Text(
            text = text.element,
            modifier =
            Modifier.then(
                if (BffBorderStyle.isDoubleBorder(label.border.style))
                    Modifier.padding(3.dp)
                else Modifier
            ),
            color = data.colorTools
                .getColor(label.font.color, ColorTools.FallbackColor.ACCENT_TEXT)
                .toComposeColor(),
            fontSize = label.font.size.sp,
            fontWeight = FontWeight(label.font.weight)
        )

        // Inner border of the double border style
        if (BffBorderStyle.isDoubleBorder(label.border.style))
            // matchParentSize makes the border follow the Box's size as set by its other children,
            // here the padded text, so the border cannot enlarge the Box. With the 1.dp inset and
            // the 3.dp text padding, the inner border lies inside the label's outer edge.
            Spacer(
                with(scope) { Modifier.matchParentSize() }
                    .padding(1.dp)
                    .bffBorder(
                        label.border.width,
                        label.border.color,
                        ColorTools.FallbackColor.PRIMARY,
                        data.colorTools,
                        label.border.radius
                    )
            )
    }
}
