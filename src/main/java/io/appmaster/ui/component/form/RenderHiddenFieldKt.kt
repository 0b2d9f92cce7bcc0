/*
 * Renders a hidden form field as an empty Spacer, only when the wrapper's attributes convert to a
 * hidden field and the wrapper is visible.
 */
@file:JvmName("RenderHiddenFieldKt")

package io.appmaster.ui.component.form

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.sdk.base.toBffHiddenField
import io.appmaster.ui.component.WidgetRenderData

@Composable
fun WidgetRenderData.RenderHiddenField() {
    val attributes = widgetWrapper.attributes?.toBffHiddenField(viewModel.json) ?: return

    if (widgetWrapper.visible)
        Spacer(
            modifier = Modifier,
        )
}
