package io.appmaster.ui.screen.sheet

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.ui.component.WidgetRender
import io.appmaster.ui.global.BffViewModel

/**
 * The sheet body's form of Render: parentFlexGrow fills the width, parentFbScrollable the height,
 * parentMaxHeight and parentWidth (dp) bound the widget and bottomSheetScrollState is the sheet's
 * scroll. preventWrap and isSheetBody have no counterpart in WidgetRender.Render.
 */
@Composable
internal fun WidgetRender.Render(
    widget: BffWidgetWrapper,
    parentFlexGrow: Boolean,
    viewModel: BffViewModel,
    parentFbScrollable: Boolean = false,
    parentMaxHeight: Int? = null,
    parentWidth: Int? = null,
    bottomSheetScrollState: ScrollState? = null,
    preventWrap: Boolean = false,
    isSheetBody: Boolean = true
) {
    Render(
        widgetWrapper = widget,
        fillWidth = parentFlexGrow,
        fillHeight = parentFbScrollable,
        viewModel = viewModel,
        parentHeight = parentMaxHeight,
        parentWidth = parentWidth,
        scrollState = bottomSheetScrollState
    )
}

/**
 * The sheet header's and footer's form of Render: data is drawn across availableWidth (dp), a
 * header as a navbar-like root stack of defaultHeight (dp).
 */
@Composable
internal fun WidgetRender.Render(
    data: BffWidgetWrapper,
    isHeader: Boolean,
    viewModel: BffViewModel,
    defaultHeight: Int? = null,
    availableWidth: Int? = null
) {
    Render(
        widgetWrapper = data,
        fillWidth = true,
        viewModel = viewModel,
        parentHeight = defaultHeight,
        parentWidth = availableWidth,
        isNavbarRootStack = isHeader
    )
}
