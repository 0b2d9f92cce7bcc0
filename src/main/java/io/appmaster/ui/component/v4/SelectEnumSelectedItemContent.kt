/*
 * Adapts RenderSelectedItem to a zero-argument composable. It captures the render data, widget,
 * enum definition and a selected flag fixed when the object is built.
 */
package io.appmaster.ui.component.v4

import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.form.BffFormWidget
import io.appmaster.sdk.entity.v4.widget.V4SelectEnum
import io.appmaster.ui.component.widget.V4RenderData

class SelectEnumSelectedItemContent(
    private val renderData: V4RenderData,
    private val widget: BffFormWidget,
    private val selectEnum: V4SelectEnum,
    private val selected: Boolean
) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() = RenderSelectedItem(renderData, widget, selectEnum, selected)
}
