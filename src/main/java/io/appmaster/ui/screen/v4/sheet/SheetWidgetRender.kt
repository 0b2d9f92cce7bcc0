package io.appmaster.ui.screen.v4.sheet

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.v4.widget.V4Direction
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.global.BffViewModel

/**
 * The sheet's form of V4Render: item is the widget, drawn across the sheet's width, model the
 * screen's view model, stretchChild fills the height and the _boxParent sizes (dp) bound the widget. isVisible, the status bar
 * protection and the sheet-action flag have no counterpart in WidgetRender.V4Render, which draws
 * every widget it is given.
 */
@Composable
internal fun WidgetRender.V4Render(
    item: V4WidgetWrapper,
    isVisible: Boolean,
    model: BffViewModel,
    stretchChild: Boolean = false,
    _boxParentWidth: Int? = null,
    _boxParentHeight: Int? = null,
    scrollState: ScrollState? = null,
    isStatusBarProtectionNeeded: Boolean = false,
    isSheetAction: Boolean = false,
    direction: V4Direction? = null
) {
    V4Render(
        widgetWrapper = item,
        fillWidth = true,
        fillHeight = stretchChild,
        viewModel = model,
        parentHeight = _boxParentHeight,
        parentWidth = _boxParentWidth,
        scrollState = scrollState,
        direction = direction
    )
}
