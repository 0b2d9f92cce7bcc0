/*
 * Composable content that shows a check-mark icon in the given hex color when checked is true and
 * emits nothing when it is false.
 */
package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData

class SelectCheckIcon(
    private val checked: Boolean,
    private val colorHex: String,
    private val renderData: V4RenderData
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, p1: Int) {
        if (checked) {
            // The size 20, the changed value 33206 and mask0 480 are fixed constants, p1 is not
            // used, and the colors are resolved through renderData.colorTools.
            FontAwesomeIconComponent(
                "fa-regular fa-check fa-fw",
                Modifier,
                20,
                colorHex,
                renderData.colorTools,
                composer = composer,
                changed = 33206,
                mask0 = 480
            )
        }
    }
}
