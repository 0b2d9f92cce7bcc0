/*
 * Renders a dropdown widget inside a Box. The widget's first child, if it has one, is drawn
 * through the shared widget renderer, and a Material3 DropdownMenu holds the items. The widget's
 * expanded state decides whether the menu is open, and DropdownMenuDismissAction handles
 * dismissal.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.v4.widget.V4Dropdown
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.util.getComposeColor
import kotlinx.serialization.json.JsonElement

class V4DropdownMenuContent(
    private val items: SnapshotStateList<JsonElement>,
    private val dropdown: V4Dropdown,
    private val widget: BffWidget,
    private val renderData: V4RenderData,
) {
    @Composable
    operator fun BoxScope.invoke() {
        with(renderData) {
            if (widget.v4Children.isNotEmpty()) {
                // Only the first child is rendered, cast to V4WidgetWrapper. If widgetRender is
                // null, nothing is drawn here.
                widgetRender?.V4Render(
                    widget.v4Children[0] as V4WidgetWrapper,
                    parentPadding = parentPadding,
                    viewModel = viewModel,
                )
            }
            // Reading the state value here makes the menu recompose when the widget opens or
            // closes.
            val expanded = widget.expanded.value
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = DropdownMenuDismissAction(widget),
                modifier = Modifier.widthIn(min = 200.dp).background(
                    colorTools.getComposeColor(dropdown.menuBackground, ColorTools.FallbackColor.WHITE),
                ),
                offset = DpOffset(4.dp, 4.dp),
            ) {
                // A new DropdownMenuContent is created on each composition and called with the
                // menu's ColumnScope as its receiver.
                DropdownMenuContent(items, dropdown, widget, renderData)(this)
            }
        }
    }
}
