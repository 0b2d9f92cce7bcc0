/*
 * Draws one radio option row in two parts: first the option control, then its label. Each part
 * runs inside its own CompositionLocalProvider, which sets LocalContentColor from the menu item
 * colours for the current value of state. Because state.value is read during composition, a change
 * to it recomposes both parts with the new colours.
 */
package app.render.lambda

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MenuItemColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.CompositionLocalProvider
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4RadioGroup
import io.appmaster.sdk.entity.v4.widget.record.V4EnumIfon
import io.appmaster.ui.component.v4.trailingIconColorV4
import io.appmaster.ui.component.v4.textColorV4
import io.appmaster.ui.component.widget.V4RenderData
import kotlinx.serialization.json.JsonElement

class RadioGroupOptionContent(private val colors: MenuItemColors,
                          private val state: MutableState<Boolean>,
                          private val group: V4RadioGroup,
                          private val renderData: V4RenderData,
                          private val enabled: Boolean,
                          private val widget: BffFormWidget,
                          private val element: JsonElement,
                          private val scope: RowScope,
                          private val ifon: V4EnumIfon): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The control part takes the trailing icon colour. The same MutableState is passed on, so
        // the control can read and change the value that picks these colours.
        CompositionLocalProvider(LocalContentColor provides colors.trailingIconColorV4(state.value)) {
            RadioOptionContent(group, renderData, enabled, state, widget, element)
        }
        // The label takes the text colour, which textColorV4 returns as a State and which is read
        // here through value.
        CompositionLocalProvider(LocalContentColor provides colors.textColorV4(state.value).value) {
            // The label object is created and invoked at once, so its content is drawn inside this
            // provider.
            RadioOptionLabelContent(
                group,
                scope,
                ifon,
                renderData
            )()
        }
    }
}
