/*
 * Declares a breadcrumbs renderer whose empty body draws nothing.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.Composable
import io.appmaster.ui.component.WidgetRenderData

@Composable
fun WidgetRenderData.RenderBreadcrumbs() {
}
