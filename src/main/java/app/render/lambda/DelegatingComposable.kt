/*
 * Serves as one composable function object for two unrelated calls, selected by kind, so its three
 * constructor values are held as Any and cast when it is invoked.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import io.appmaster.demo.ui.screen.app.DemoAppsFragment
import io.appmaster.sdk.entity.demo.DemoDefaultApp
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.v4.RenderRadioOption
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class DelegatingComposable(private val first: Any,
                           private val second: Any,
                           private val third: Any,
                           private val changed: Int,
                           private val kind: Int): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Kind 0 draws a radio option. Any other kind calls DemoAppsItemComponent on a
        // DemoAppsFragment. A wrong type in first, second or third throws ClassCastException here.
        when (kind) {
            0 -> RenderRadioOption((first as V4RenderData), (second as JsonElement), (third as BffFormWidget))
            else -> (first as DemoAppsFragment).DemoAppsItemComponent((second as List<Dp>), (third as DemoDefaultApp))
        }
    }
}
