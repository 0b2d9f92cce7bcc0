/*
 * Draws the magnifying-glass icon with the fragment's color tools, wrapped in optional trace
 * events.
 */
package app.demo

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import io.appmaster.demo.ui.screen.app.DemoAppsFragment
import io.appmaster.ui.component.FontAwesomeIconComponent

class SearchIconContent(val fragment: DemoAppsFragment) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // When the masked changed flags equal 2 and the composer is skipping, both drawing and
        // tracing are skipped.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Start and end use the same isTraceInProgress check, so each started trace event is
            // also ended.
            if (isTraceInProgress()) {
                traceEventStart(
                    623417355, changed, -1,
                    "io.appmaster.demo.ui.screen.app.DemoAppsFragment.DemoAppsComponent.<anonymous>.<anonymous> (DemoAppsFragment.kt:197)"
                )
            }
            FontAwesomeIconComponent("fa-regular fa-magnifying-glass", null, 18, "#00000099", fragment.colorTools, 0.0f, 0, null, false, composer, 36230, 482)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
