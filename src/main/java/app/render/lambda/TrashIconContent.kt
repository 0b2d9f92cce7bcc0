/*
 * Row content that draws a fixed trash-can icon, at size 16 and color #3C3C43, through
 * FontAwesomeIconComponent using the captured ColorTools.
 */
package app.render.lambda

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.component.FontAwesomeIconComponent

class TrashIconContent(
    private val colorTools: ColorTools
) : (RowScope, Composer, Int) -> Unit {
    /**
     * The RowScope and p1 are not used. Every other argument is a constant, including the changed
     * value 100896134 and the mask 194.
     */
    override fun invoke(scope: RowScope, composer: Composer, p1: Int) {
        FontAwesomeIconComponent(
            "fa-solid fa-trash-can",
            Modifier,
            16,
            "#3C3C43",
            colorTools,
            0.55f,
            0,
            null,
            true,
            composer,
            100896134,
            194
        )
    }
}
