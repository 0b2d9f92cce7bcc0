package app.render.lambda

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.composeWith

/**
 * Check-mark slot for a select option, drawn at size 20 with the tint string and
 * renderData.colorTools.
 */
class CheckIconLambda(
    private val visible: Boolean,
    private val tint: String,
    private val renderData: V4RenderData
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the masked change flags equal 0x02 and the composer can skip.
        if ((changed and 0x0000000b) != 0x00000002 || !composer.skipping) {
            if (isTraceInProgress())
                traceEventStart(1796721130, changed, -1, "io.appmaster.ui.component.v4.RenderSelectOption.<anonymous> (RenderV4SelectRelation.kt:260)")
            // When visible is false, nothing is emitted in this slot. The icon is composed through a
            // composable lambda invoked with this composer, as invoke is plain.
            composeWith(composer) { if (visible) FontAwesomeIconComponent("fa-regular fa-check fa-fw", Modifier, 20, tint, renderData.colorTools) }
            if (isTraceInProgress())
                traceEventEnd()
        } else
            composer.skipToGroupEnd()
    }
}
