/*
 * Wraps one call to RenderCheckboxOption in a composable function object, binding the render data,
 * the option element and the form widget so the option can be passed around and drawn later.
 */
package app.render.lambda

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.ui.component.v4.RenderCheckboxOption
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class CheckboxOptionContent5(private val renderData: V4RenderData,
                             private val element: JsonElement,
                             private val widget: BffFormWidget,
                             private val changed: Int): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        RenderCheckboxOption(renderData, element, widget)
    }
}
