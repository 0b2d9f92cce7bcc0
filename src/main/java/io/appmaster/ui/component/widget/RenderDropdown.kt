/*
 * Renders a dropdown widget in Jetpack Compose from setup data that a view model subscription
 * provides. RenderDropdown subscribes to the widget's state and wraps the result in an animated
 * show/hide container. Inside it sits a clickable box whose face comes from ButtonContent and
 * whose expanded flag opens a Material DropdownMenu anchored to that box, with the menu body
 * delegated to DropdownMenuContent. Two row composables draw single menu options, one from a
 * BffOption passed in and one from an option it subscribes to itself. Taps, long presses and menu
 * dismissal are all routed to handlers built from the render data and the subscribed state. The
 * file-level opt-in covers experimental foundation APIs such as combinedClickable.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.IntSize
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.widget.BffDropdown
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.record.BffOption
import io.appmaster.ui.app.localize
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.bffWidgetHeight
import app.ui.render.OptionLongTapAction
import app.ui.render.OptionTapAction
import app.ui.render.OnOptionLongTapAction
import app.ui.render.OnOptionTapAction

/**
 * Emits nothing at all while the subscription below yields null; otherwise the whole widget,
 * including the menu, is built from that one subscribed object.
 */
@Composable
fun WidgetRenderData.RenderDropdown() {
    // Keyed on the receiver, so the subscription is made again only when a different (non-equal)
    // WidgetRenderData arrives, and is reused across ordinary recompositions.
    val bffWidget = remember(this) {
        viewModel.subscribeWidget3(
            widgetKey,
            widgetWrapper,
            this
        )
    }

    bffWidget?.let {
        // Only the holder is remembered; its value is read outside remember, so each recomposition
        // sees the current setup. The cast throws ClassCastException if the holder contains
        // anything other than a BffDropdown.
        val setupEntry = remember(this) {
            bffWidget.widget
        }.value as BffDropdown

        val data = bffWidget.widgetData
        val loading by remember(bffWidget) { bffWidget.reload }

        // Visibility follows the subscribed flag. Entry fades in while expanding, and exit shrinks
        // then fades, all on high-stiffness springs. The IntSize(64, 64) threshold lets the size
        // spring count as settled once it is within 64 pixels of its target in each dimension.
        AnimatedVisibility(
            visible = bffWidget.visible.value,
            enter = fadeIn(spring(stiffness = Spring.StiffnessHigh)) + expandIn(
                spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64))
            ),
            exit = shrinkOut(
                spring(stiffness = Spring.StiffnessHigh, visibilityThreshold = IntSize(64, 64))
            ) + fadeOut(
                spring(stiffness = Spring.StiffnessHigh)
            )
        ) {
            // A parent size that is unknown is passed on as -1. A long press goes to LongTapAction
            // with this render data, while a tap goes to ToggleExpandedOnTap, which also receives
            // the subscribed widget.
            Box(
                modifier = mainModifier
                    .bffWidgetWidth(
                        setupEntry.width,
                        parentWidth ?: -1
                    )
                    .bffWidgetHeight(setupEntry.height, parentHeight ?: -1)
                    .combinedClickable(
                        onLongClick = LongTapAction(data = this@RenderDropdown),
                        onClick = ToggleExpandedOnTap(
                            renderData = this@RenderDropdown,
                            widget = bffWidget
                        )
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The current expanded flag is passed in so the caret can point up while the menu
                // is open.
                ButtonContent(
                    this@RenderDropdown,
                    bffWidget,
                    colorTools,
                    bffWidget.expanded.value
                )

                val expanded = bffWidget.expanded.value

                // Because the menu is declared inside the Box, the Box is its anchor. The offset
                // shifts it 4 dp right and 4 dp down, and the menu is never narrower than 200 dp.
                // A dismiss request, such as a tap outside or back, is handed to
                // ToggleWidgetExpanded.
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = ToggleWidgetExpanded(bffWidget),
                    modifier = Modifier.widthIn(min = 200.dp),
                    offset = DpOffset(x = 4.dp, y = 4.dp)

                ) {
                    // The menu body receives the dropdown setup, the render data, the reload
                    // holder, the widget data and the subscription itself.
                    DropdownMenuContent(setupEntry, this@RenderDropdown, bffWidget.reload, data, bffWidget)
                }
            }
        }
    }

}

/**
 * Lays out the closed dropdown's face as one row, in this order: a leading or centred icon, a
 * spinner while loading, the label, a trailing icon and the caret.
 */
@Composable
internal fun ButtonContent(
    renderData: WidgetRenderData,
    bffWidget: BffWidget,
    colorTools: ColorTools,
    expanded: Boolean = false
) {
    // Same pattern as in RenderDropdown: the holder is remembered, its value is read on each call,
    // and it must be a BffDropdown.
    val bffWidgetSetup = remember(renderData) {
        bffWidget.widget
    }.value as BffDropdown

    // These three remember calls have no key, so the loading holder, icon and font are captured at
    // first composition and kept while this call stays composed. Label, placement and caret flags,
    // by contrast, are read from the setup on every recomposition.
    val loading = remember {
        bffWidget.loading
    }

    val icon = remember {
        bffWidgetSetup.icon
    }

    val font = remember {
        bffWidgetSetup.font
    }

    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {

        // A start or centre icon is drawn only when nothing is loading and the icon name has text.
        // Centre placement uses no end padding because no label follows it, while start placement
        // leaves an 8 dp gap before the label.
        if (!loading.value && icon.name.isNotBlank()) {
            if (bffWidgetSetup.iconPlacement.isStart || bffWidgetSetup.iconPlacement.isCenter) {
                FontAwesomeIconComponent(
                    modifier = Modifier.padding(end = if (bffWidgetSetup.iconPlacement.isCenter) 0.dp else 8.dp),
                    icon = icon.name,
                    color = icon.color,
                    colorTools = colorTools,
                    size = icon.size,
                    fallbackColor = ColorTools.FallbackColor.BLACK77
                )
            }
        }



        // While loading, a 20 dp spinner and an 8 dp spacer take the leading slot, so a start icon
        // is replaced by the spinner rather than shown beside it.
        if (loading.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = colorTools.getColorFromFallback(ColorTools.FallbackColor.ACCENT_TEXT)
                    .toComposeColor(),
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
        }

        // Centre placement hides the label entirely, leaving only the icon. FontWeight requires
        // the setup weight to lie in 1..1000; a value outside that range throws.
        if (!bffWidgetSetup.iconPlacement.isCenter) {
            Text(
                text = bffWidgetSetup.label,
                color = colorTools.getColor(
                    color = bffWidgetSetup.font.color,
                    fallbackColor = ColorTools.FallbackColor.BLACK77
                ).toComposeColor(),
                fontSize = bffWidgetSetup.font.size.sp,
                fontStyle = if (bffWidgetSetup.font.italic) {
                    FontStyle.Italic
                } else {
                    FontStyle.Normal
                },
                fontWeight = FontWeight(bffWidgetSetup.font.weight),
                letterSpacing = 0.sp,
                maxLines = 1,
            )
        }

        // Unlike the leading icon, the trailing icon does not check loading, so an end icon stays
        // visible during a reload.
        if (icon.name.isNotBlank()) {
            if (bffWidgetSetup.iconPlacement.isEnd) {
                FontAwesomeIconComponent(
                    modifier = Modifier.padding(start = 8.dp),
                    icon = icon.name,
                    color = icon.color,
                    colorTools = colorTools,
                    size = icon.size,
                    fallbackColor = ColorTools.FallbackColor.BLACK77
                )
            }
        }

        // The caret is coloured with the label's font colour but sized with the icon's size, and
        // switches from angle-down to angle-up when expanded is true.
        if (bffWidgetSetup.caretIcon) {
            FontAwesomeIconComponent(
                modifier = Modifier.padding(start = 8.dp),
                icon = if (expanded) {
                    "fa-regular fa-angle-up"
                } else {
                    "fa-regular fa-angle-down"
                },
                color = font.color,
                colorTools = colorTools,
                size = icon.size,
                fallbackColor = ColorTools.FallbackColor.BLACK77
            )
        }
    }

}

/**
 * Draws one menu option row from a BffOption the caller already holds, with tap handlers that
 * receive the shared expanded state.
 */
@Composable
internal fun RenderDropdownItem(
    renderData: WidgetRenderData,
    widgetKey: String,
    option: BffOption,
    viewModel: BffViewModel,
    colorTools: ColorTools,
    widgetWrapper: BffWidgetWrapper,
    selected: Boolean,
    expanded: MutableState<Boolean>
) {
    // A hidden wrapper emits nothing, not even the divider.
    if (widgetWrapper.visible) {
        // A divided option gets a divider drawn above its row.
        if (option.divided) {
            Divider(
                modifier = Modifier.padding(vertical = 4.dp)
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .let {
                    // Disabled options get no clickable modifier, so neither a tap nor a long
                    // press reaches the handlers, and no ripple is shown.
                    if (!option.enabled) {
                        it
                    } else {
                        it.combinedClickable(
                            onClick = OptionTapAction(
                                expanded,
                                viewModel,
                                widgetWrapper,
                                renderData,
                                option
                            ),
                            onLongClick = OptionLongTapAction(
                                viewModel,
                                widgetWrapper,
                                renderData,
                                option
                            )
                        )
                    }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weights split the space left over after unweighted children. For example, a selected
            // row gives the icon box 0.24 / 0.88, about 27 percent, and the label about 73
            // percent. An unselected row has only the label weighted, so the label fills the whole
            // width.
            if (selected) {
                Box(
                    modifier = Modifier.weight(0.24f),
                    contentAlignment = Alignment.Center
                ) {
                    // The selected marker reuses the option's own icon at size 20. A disabled
                    // option uses the fixed literal colour, and an enabled one uses its label
                    // colour.
                    FontAwesomeIconComponent(
                        name = option.icon.name,
                        modifier = Modifier,
                        size = 20,
                        color = if (!option.enabled) "#BBBBBB" else option.labelColor,
                        colorTools = colorTools
                    )
                }
            }

            // The label is localized and kept to one line, ending in an ellipsis when it is too
            // long. The 16 dp end padding keeps the text off the row's right edge.
            Text(
                modifier = Modifier
                    .weight(0.64f)
                    .padding(end = 16.dp),
                text = option.label.localize(),
                color = colorTools.getColor(
                    color = if (option.enabled) option.labelColor else "#BBBBBB",
                    fallbackColor = ColorTools.FallbackColor.BLACK77
                ).toComposeColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Draws the same row as RenderDropdownItem, but reads the option from its own subscription. Its
 * handlers also receive the widget key and the parent dropdown's wrapper.
 */
@Composable
internal fun RenderDropdownItemWithSubscribe(
    renderData: WidgetRenderData,
    widgetKey: String,
    viewModel: BffViewModel,
    colorTools: ColorTools,
    parentWidgetWrapper: BffWidgetWrapper,
    widgetWrapper: BffWidgetWrapper,
    selected: Boolean,
    expanded: MutableState<Boolean>
) {
    // Keyed on renderData, so a new subscription is made only when the render data changes; a null
    // result means no row is drawn.
    val bffWidget = remember(renderData) {
        viewModel.subscribeWidget3(
            widgetKey,
            widgetWrapper,
            renderData
        )
    }

    bffWidget?.let {
        // The holder's value is read on each recomposition and must be a BffOption, or the cast
        // throws.
        val option = remember(renderData) {
            bffWidget.widget
        }.value as BffOption
        // Visibility comes from the wrapper parameter, not from the subscribed widget.
        if (widgetWrapper.visible) {
            if (option.divided) {
                Divider(
                    modifier = Modifier.padding(vertical = 4.dp)
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .let {
                        if (!option.enabled) {
                            it
                        } else {
                            // Apart from the extra widget key and parent wrapper arguments,
                            // enabled and disabled rows behave as in RenderDropdownItem.
                            it.combinedClickable(
                                onClick = OnOptionTapAction(
                                    expanded,
                                    viewModel,
                                    widgetWrapper,
                                    widgetKey,
                                    renderData,
                                    option,
                                    parentWidgetWrapper
                                ),
                                onLongClick = OnOptionLongTapAction(
                                    viewModel,
                                    widgetWrapper,
                                    widgetKey,
                                    renderData,
                                    option,
                                    parentWidgetWrapper
                                )
                            )
                        }
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The layout, weights and colours match RenderDropdownItem, so a change to one row
                // style has to be made in both functions to keep them alike.
                if (selected) {
                    Box(
                        modifier = Modifier.weight(0.24f),
                        contentAlignment = Alignment.Center
                    ) {
                        FontAwesomeIconComponent(
                            name = option.icon.name,
                            modifier = Modifier,
                            size = 20,
                            color = if (!option.enabled) "#BBBBBB" else option.labelColor,
                            colorTools = colorTools
                        )
                    }
                }

                Text(
                    modifier = Modifier
                        .weight(0.64f)
                        .padding(end = 16.dp),
                    text = option.label.localize(),
                    color = colorTools.getColor(
                        color = if (option.enabled) option.labelColor else "#BBBBBB",
                        fallbackColor = ColorTools.FallbackColor.BLACK77
                    ).toComposeColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }

}
