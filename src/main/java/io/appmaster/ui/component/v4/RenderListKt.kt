/*
 * Renders a list widget in Jetpack Compose. RenderList subscribes to the widget by its key through
 * the view model and reads the V4List settings and data rows. It then draws one item per row
 * through RenderItem, using the wrapper's first child view as the template for every row. The
 * layout depends on direction and size: a horizontal or vertical list, as a plain Row or Column
 * when the width is -1 or the height is negative, and as a lazy list otherwise. While loading, an
 * empty placeholder stands in for the items, and a shared LazyListState links the lazy list to the
 * end-of-scroll handler and to scroll requests.
 */
@file:JvmName("RenderListKt")

package io.appmaster.ui.component.v4

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4List
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.V4BackgroundBox
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.global.subscribeWidgetV4
import io.appmaster.ui.util.InfiniteListHandler
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.util.v4Clip
import io.appmaster.ui.util.v4DashedBorder
import io.appmaster.ui.util.v4WidgetHeight
import io.appmaster.ui.util.v4WidgetWidth
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement

/**
 * Draws one row by handing the template wrapper, the row's JSON element as its path and the
 * per-row padding to widgetRender; when widgetRender is null nothing is drawn. The item prefix
 * joins this widget's prefix and the index, so a prefix "P" with index 2 gives "P:2". With no
 * padding given, four zeros are used.
 */
@Composable
fun V4RenderData.RenderItem(
    index: Int,
    element: JsonElement?,
    widgetWrapper: V4WidgetWrapper,
    model: BffModel? = null,
    list: List<Int>? = listOf(0, 0, 0, 0)
) {
    // elementHashCode is the list's own widgetKey for every row, so among these arguments only
    // index, path and itemPrefix differ between rows.
    widgetRender?.V4Render(
        widgetWrapper = widgetWrapper,
        parentPadding = list,
        viewModel = viewModel,
        parentHeight = parentHeight,
        parentWidth = parentWidth,
        index = index,
        path = element,
        vrm = model,
        elementHashCode = widgetKey,
        itemPrefix = toPrefix() + ":" + index
    )
}


/**
 * Renders nothing when the subscription returns null; otherwise it wraps the chosen layout in the
 * visibility animation, the outer frame and the background box.
 */
@Composable
fun V4RenderData.RenderList() {

    // Created before the null check and attached only to LazyRow or LazyColumn, so with the plain
    // Row or Column it follows no scrolling.
    val listState = rememberLazyListState()

    // Keyed on the receiver, so the subscription is made once per V4RenderData rather than on
    // every recomposition.
    val widget = remember(this) {
        viewModel.subscribeWidgetV4(widgetKey, widgetWrapper, this)
    }

    if (widget != null) {
        val state = remember(this) { widget.widget }
        // Read on each recomposition so setting changes show up; the cast throws if the subscribed
        // widget is not a V4List.
        val v4List = state.value as V4List
        val widgetData = widget.widgetData
        // The state holders are remembered once, and reading their .value later is what makes
        // visibility and loading changes recompose this function.
        val visible = remember(this) { widget.visible }
        val loading = remember(this) { widget.loading }
        val model = widget.model.value

        // Keyed only on the receiver, so a later change to backgroundColor does not recolour the
        // list until the receiver changes.
        val listBackground = remember(this) {
            colorTools.getColor(v4List.backgroundColor, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
        }

        val context = LocalContext.current
        val density = context.resources.displayMetrics.density

        val boxSize = remember { mutableStateOf(IntSize(-1, -1)) }
        // The scroll request flag and reload state are kept per widget and read further down.
        val scrollToItem = remember(widget) { widget.scrollToItemState }
        val coroutineScope = rememberCoroutineScope()
        val reload = remember(widget) { widget.reload }

        // Picks the lazy or plain row and shows an empty Row of the same base size while loading.
        @Composable
        fun horList() {
            if (!loading.value) {
                // A width of -1 lays all items out at once instead of lazily
                if (v4List.getWidth().size == -1.0) {
                    Row(
                        modifier = baseModifier(mainModifier, v4List)
                            .background(listBackground)
                            .then(if (v4List.getBorder().style.isDoubleBorder) Modifier.padding(3.dp) else Modifier),
                        horizontalArrangement = Arrangement.spacedBy(v4List.gap.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        (if (v4List.reversed) widgetData.reversed() else widgetData).forEachIndexed { index, element ->
                            val padding = remember(index, widgetData.size, v4List.getPadding()) {
                                // Only edges that touch a neighbour lose their padding: with
                                // padding [8,4,8,4] and three rows, row 0 gets [8,0,8,4], row 1
                                // gets [8,0,8,0] and row 2 gets [8,4,8,0]. A single row keeps all
                                // four values.
                                if (widgetData.size > 1) {
                                    when (index) {
                                        0 -> listOf(v4List.getPadding()[0], 0, v4List.getPadding()[2], v4List.getPadding()[3])
                                        widgetData.size - 1 -> listOf(v4List.getPadding()[0], v4List.getPadding()[1], v4List.getPadding()[2], 0)
                                        else -> listOf(v4List.getPadding()[0], 0, v4List.getPadding()[2], 0)
                                    }
                                } else v4List.getPadding()
                            }
                            // Here reversal happens on the data, so the index is the position in
                            // the reversed list: with reversed set, index 0 and the first-row
                            // padding go to the last data row.
                            RenderItem(index, element, widgetWrapper.view[0] as V4WidgetWrapper, model, padding)
                        }
                    }
                } else {
                    // Here reversal is done by reverseLayout, so index 0 stays the first data row
                    // and keeps the first-row padding while being placed at the far end.
                    LazyRow(
                        modifier = baseModifier(mainModifier, v4List)
                            .background(listBackground)
                            .then(if (v4List.getBorder().style.isDoubleBorder) Modifier.padding(3.dp) else Modifier),
                        state = listState,
                        reverseLayout = v4List.reversed,
                        horizontalArrangement = Arrangement.spacedBy(v4List.gap.dp)
                    ) {
                        itemsIndexed(widgetData) { index, element ->
                            val padding = remember(index, widgetData.size, v4List.getPadding()) {
                                if (widgetData.size > 1) {
                                    when (index) {
                                        0 -> listOf(v4List.getPadding()[0], 0, v4List.getPadding()[2], v4List.getPadding()[3])
                                        widgetData.size - 1 -> listOf(v4List.getPadding()[0], v4List.getPadding()[1], v4List.getPadding()[2], 0)
                                        else -> listOf(v4List.getPadding()[0], 0, v4List.getPadding()[2], 0)
                                    }
                                } else v4List.getPadding()
                            }
                            val wrapper = widgetWrapper.view[0] as V4WidgetWrapper
                            RenderItem(index, element, wrapper, model, padding)
                        }
                    }
                }
            } else {
                // The base size stays in place during loading, with no background, so the
                // surrounding layout does not jump.
                Row(modifier = baseModifier(mainModifier, v4List)) { }
            }
        }

        // Vertical counterpart of horList; unlike it, no extra 3dp padding is added for a double
        // border.
        @Composable
        fun verList() {
            if (!loading.value) {
                // A negative height lays all items out at once instead of lazily
                if (v4List.getHeight().size < 0.0) {
                    // Height is applied directly through v4WidgetHeight, passing -1 when
                    // parentHeight is null, instead of through baseModifier as in the other
                    // branches.
                    Column(
                        modifier = mainModifier
                            .v4WidgetHeight(
                                v4List.getHeight(),
                                parentHeight ?: -1,
                                fillHeight,
                                v4List.getMargin(),
                                minHeight = v4List.getMinHeight(),
                                maxHeight = v4List.getMaxHeight(),
                                initMinMaxSize = initMinMaxSize
                            )
                            .background(listBackground),
                        verticalArrangement = Arrangement.spacedBy(v4List.gap.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        (if (v4List.reversed) widgetData.reversed() else widgetData).forEachIndexed { index, element ->
                            val padding = remember(index, widgetData.size, v4List.getPadding()) {
                                // The vertical variant zeroes indices 2 and 0 instead: padding
                                // [8,4,8,4] with three rows gives [8,4,0,4], [0,4,0,4] and
                                // [0,4,8,4]. A single row keeps the full list.
                                if (widgetData.size > 1) {
                                    when (index) {
                                        0 -> listOf(v4List.getPadding()[0], v4List.getPadding()[1], 0, v4List.getPadding()[3])
                                        widgetData.size - 1 -> listOf(0, v4List.getPadding()[1], v4List.getPadding()[2], v4List.getPadding()[3])
                                        else -> listOf(0, v4List.getPadding()[1], 0, v4List.getPadding()[3])
                                    }
                                } else v4List.getPadding()
                            }
                            RenderItem(index, element, widgetWrapper.view[0] as V4WidgetWrapper, model, padding)
                        }
                    }
                } else {
                    LazyColumn(
                        modifier = baseModifier(mainModifier, v4List).background(listBackground),
                        state = listState,
                        reverseLayout = v4List.reversed,
                        verticalArrangement = Arrangement.spacedBy(v4List.gap.dp)
                    ) {
                        itemsIndexed(widgetData) { index, element ->
                            val padding = remember(index, widgetData.size, v4List.getPadding()) {
                                if (widgetData.size > 1) {
                                    when (index) {
                                        0 -> listOf(v4List.getPadding()[0], v4List.getPadding()[1], 0, v4List.getPadding()[3])
                                        widgetData.size - 1 -> listOf(0, v4List.getPadding()[1], v4List.getPadding()[2], v4List.getPadding()[3])
                                        else -> listOf(0, v4List.getPadding()[1], 0, v4List.getPadding()[3])
                                    }
                                } else v4List.getPadding()
                            }

                            RenderItem(
                                index,
                                element,
                                widgetWrapper.view[0] as V4WidgetWrapper,
                                model,
                                padding
                            )
                        }
                    }
                }
            } else {
                // Unlike the horizontal placeholder, this one adds the margin through bffPadding
                // and scrolls vertically unless the height is negative.
                Column(
                    modifier = baseModifier(
                        mainModifier.bffPadding(parentPadding, margin = v4List.getMargin()),
                        v4List
                    ).then(
                        if (v4List.getHeight().size < 0.0) Modifier
                        else Modifier.verticalScroll(rememberScrollState())
                    )
                ) {
                    // Paddings of five placeholder items are computed but not used
                    for (index in 0 until 5) {
                        when (index) {
                            0 -> listOf(v4List.getPadding()[0], v4List.getPadding()[1], 0, v4List.getPadding()[3])
                            4 -> listOf(0, v4List.getPadding()[1], v4List.getPadding()[2], v4List.getPadding()[3])
                            else -> listOf(0, v4List.getPadding()[1], 0, v4List.getPadding()[3])
                        }
                    }
                }
            }
        }

        // The very high spring stiffness makes the fade and size change near-instant, and the
        // 64x64 visibility threshold ends the size animation within that distance of its target.
        AnimatedVisibility(
            visible = visible.value,
            modifier = mainModifier,
            enter = fadeIn(
                animationSpec = spring(stiffness = 10000f)
            ) + expandIn(
                animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
            ),
            exit = shrinkOut(
                animationSpec = spring(stiffness = 10000f, visibilityThreshold = IntSize(64, 64))
            ) + fadeOut(
                animationSpec = spring(stiffness = 10000f)
            )
        ) {
            // This is the outer frame shared by both directions: margin, width, dashed border and
            // clip come from the V4List settings.
            Box(
                modifier = mainModifier
                    .bffPadding(parentPadding, margin = v4List.getMargin())
                    .v4WidgetWidth(v4List.getWidth(), parentWidth ?: -1)
                    .v4DashedBorder(v4List, ColorTools.FallbackColor.PRIMARY, colorTools)
                    .v4Clip(v4List.getRadius()),
                contentAlignment = Alignment.TopStart,
            ) {
                // This guard keeps every view[0] access in horList and verList within bounds; with
                // no child view nothing inside the frame is drawn.
                if (widgetWrapper.view.isNotEmpty()) {
                    V4BackgroundBox(
                        v4List.getBackground(),
                        v4List.getBackgroundColor(),
                        colorTools,
                        widgetKey,
                        viewModel,
                        baseModifier(Modifier, v4List),
                        baseModifier(Modifier, v4List),
                        boxSize.value,
                        reload = reload.value
                    ) {
                        // The direction chosen here decides which of the two local layouts runs.
                        if (v4List.direction.isHorizontal()) horList() else verList()
                    }

                    // It receives the same listState as the lazy lists, and its callback runs this
                    // widget's ScrollEndAction.
                    InfiniteListHandler(listState) { ScrollEndAction(this@RenderList)() }

                    // The flag is cleared during composition so that the request is served once.
                    // The next recomposition then drops the LaunchedEffect and cancels its own
                    // scope. Because of this, the scroll is launched in the outer
                    // rememberCoroutineScope, which outlives the effect.
                    if (scrollToItem.value) {
                        scrollToItem.value = false
                        LaunchedEffect(Unit) {
                            coroutineScope.launch {
                                // Scrolls to the index stored on the widget's scroll request; it
                                // only moves a list while a lazy variant is shown.
                                listState.scrollToItem(widget.scrollToItem.index)
                            }
                        }
                    }
                }
            }
        }
    }
}
