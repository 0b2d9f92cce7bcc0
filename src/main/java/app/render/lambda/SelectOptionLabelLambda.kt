/*
 * Draws one select option's label in the given color as a single line of medium-weight 16 sp text.
 */
package app.render.lambda

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.sdk.entity.v4.widget.record.V4EnumIfon
import io.appmaster.ui.app.localize
import io.appmaster.ui.util.toComposeColor

@Composable
fun SelectOptionLabelLambda(enumIfon: V4EnumIfon, colorHex: String) {
    // The stored label is localized before display.
    val label = enumIfon.label.localize()
    val color = colorHex.toComposeColor()

    // Long labels are cut with an ellipsis instead of wrapping, and the end padding keeps 16 dp
    // free after the text.
    Text(
        modifier = Modifier.padding(end = 16.dp),
        text = label,
        color = color,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
