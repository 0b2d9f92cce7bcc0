/*
 * Fills a dropdown's open menu with rows inside a background box at least 200dp wide. When the
 * items list holds data, each JSON element is converted to an option and drawn as a dropdown item.
 * Otherwise the dropdown's own child widgets are drawn, each with widget params built from the
 * shared render data. Both paths pass whether the dropdown has a non-blank icon and the widget's
 * expanded flag, so every row gets the same icon and expansion context.
 */
package io.appmaster.ui.component.widget

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.toBffOption
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.component.rememberWidgetParams
import kotlinx.serialization.json.JsonElement

@Composable
internal fun ColumnScope.DropdownMenuContent(
    dropdown: BffDropdown,
    renderData: WidgetRenderData,
    expandedState: MutableState<Long>,
    items: SnapshotStateList<JsonElement>,
    widget: BffWidget
) {
    // Parent width and height each fall back to -1 when the render data has none. Reading
    // expandedState.value here subscribes this composition to that state, so any change to it
    // recomposes the box.
    BffBackgroundBox(dropdown.background,
            renderData.colorTools,
            renderData.widgetKey,
            renderData.viewModel,
            Modifier.widthIn(min = 200.dp),
            Modifier,
            IntSize(renderData.parentWidth ?: -1, renderData.parentHeight ?: -1),
            Alignment.TopStart,
            false,
            expandedState.value
        ) {
            Column (
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The items list takes priority: static children are drawn only when it is empty,
                // and the two sources are never mixed.
                if (items.isNotEmpty()) {
                    // Elements for which toBffOption returns null are skipped, but the index still
                    // counts them. Each row's key therefore follows its position in items: if
                    // element 1 fails to convert, element 2 still uses index 2.
                    items.forEachIndexed { index, jsonElement ->
                        jsonElement.toBffOption(renderData.viewModel.json)?.let {
                            // The row key combines the widget key with the item index, so rows
                            // under the same widget get distinct keys.
                            RenderDropdownItem(
                                renderData,
                                renderData.widgetKey + index,
                                it,
                                renderData.viewModel,
                                renderData.colorTools,
                                renderData.widgetWrapper,
                                dropdown.icon.isNotBlank(),
                                widget.expanded
                            )
                        }
                    }
                } else {
                    // Each child's index and attributes are passed into its params, together with
                    // the layout, focus, form and scroll values shared from the render data.
                    dropdown.children.forEachIndexed { i, it ->
                        val params = rememberWidgetParams(
                            it,
                            renderData.fillWidth,
                            renderData.fillHeight,
                            renderData.parentPadding,
                            renderData.viewModel,
                            renderData.formKey,
                            renderData.colorTools,
                            renderData.widgetRender,
                            renderData.parentHeight,
                            renderData.parentWidth,
                            i,
                            renderData.mainModifier,
                            renderData.scrollState,
                            renderData.isRootStack,
                            renderData.isNavbarRootStack,
                            renderData.focusRequester,
                            renderData.nextFocusRequester,
                            it.attributes,
                            renderData.model,
                            listWidgetKey = renderData.listWidgetKey,
                            initMinMaxSize = renderData.initMinMaxSize,
                            itemPrefix = renderData.itemPrefix
                        )

                        // Children go through the subscribing variant and are keyed by their own
                        // key. Item rows instead use a key derived from their index.
                        RenderDropdownItemWithSubscribe(
                            params,
                            it.key,
                            renderData.viewModel,
                            renderData.colorTools,
                            renderData.widgetWrapper,
                            it,
                            dropdown.icon.isNotBlank(),
                            widget.expanded,
                        )
                    }
                }
            }
        }
}
