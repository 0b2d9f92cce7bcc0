package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.appmaster.sdk.entity.widget.BffForm
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.bffPadding

/**
 * Renders a form: its fields one under another, each rendered with the form's key as its formKey.
 */
@Composable
fun WidgetRenderData.RenderForm() {
    val widget = remember(this) { viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) } ?: return
    val form = remember(widget) { widget.widget }.value as BffForm
    if (!widget.visible.value) return
    Column(mainModifier.bffPadding(parentPadding, form.padding, form.margin)) {
        form.children.forEach { field ->
            widgetRender.Render(widgetWrapper = field, viewModel = viewModel, formKey = widgetKey, fillWidth = fillWidth)
        }
    }
}
