/*
 * Draws the label of a radio option as one line of text in a Box. The Box uses the group's label
 * width to choose its size and the group's indent to choose its end padding. The text and its
 * style both come from the group's label font.
 */
package app.render.lambda

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.sdk.entity.v4.widget.record.V4EnumIfon
import io.appmaster.ui.component.v4.textStyle
import io.appmaster.ui.component.v4.transform
import io.appmaster.ui.component.widget.V4RenderData
import kotlin.ranges.coerceAtLeast

class RadioOptionLabelContent(private val group: V4RadioGroup,
                              private val scope: RowScope,
                              private val ifon: V4EnumIfon,
                              private val renderData: V4RenderData): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The Box needs the RowScope of the row it sits in, because weight can only be built
        // inside that scope.
        Box(Modifier
            .then(
                if (group.labelWidth.isFullWidth()) {
                    with(scope) { Modifier.weight(1f) }
                } else {
                    Modifier
                }
            )
            .padding(start = 0.dp,
                top = 0.dp,
                end = (group.indent - 8).coerceAtLeast(0).dp,
                bottom = 0.dp),
        Alignment.TopStart) {
            // Text that is too long for the Box is cut to one line and ends with an ellipsis.
            Text(
            text = group.labelFont.transform(ifon.label),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = group.labelFont.textStyle(renderData.colorTools)
        )
        }
    }
}
