/*
 * Renders a list widget from its subscribed state, drawing one item per data element from the
 * list's first child template. Items are laid out horizontally or vertically. Horizontal lists use
 * an eager Row when the width size is exactly -1, and vertical lists use an eager Column when the
 * height size is negative; otherwise they use a LazyRow or LazyColumn. While the loading state is
 * true, five skeleton placeholders are drawn instead. Everything sits inside AnimatedVisibility
 * and a background box that receives the list's measured size in dp. One lazy list state is shared
 * by the lazy layouts, the load-more handler and the one-shot scroll-to-item effect.
 */
package io.appmaster.ui.component.widget

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandIn
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.BffBorderStyle
import io.appmaster.ui.component.BffBackgroundBox
import io.appmaster.ui.component.WidgetRenderData
import io.appmaster.ui.global.subscribeWidget3
import io.appmaster.ui.util.InfiniteListHandler
import io.appmaster.ui.util.bffClip
import io.appmaster.ui.util.bffPadding
import io.appmaster.ui.util.bffWidgetHeight
import io.appmaster.ui.util.bffWidgetWidth
import io.appmaster.ui.util.bffWidth
import io.appmaster.ui.util.dashedBorder
import io.appmaster.ui.util.toComposeColor
import kotlin.math.roundToInt
import kotlinx.serialization.json.JsonElement

/**
 * Composes the list for this render context, and returns without drawing anything when the
 * subscription yields null. It reads the visibility, loading, data and model state on each
 * composition, so any change to them recomposes the list. It assumes the subscribed widget is a
 * BffList and that every padding list has at least four entries.
 */
@Composable
fun WidgetRenderData.RenderList() {
    // Only the LazyRow and LazyColumn branches attach this state, but it is always handed to
    // InfiniteListHandler and the scroll-to-item coroutine. In the eager Row and Column branches
    // it is not bound to any layout.
    val scroll = rememberLazyListState()

    // The subscription is remembered per receiver, so a new WidgetRenderData creates a new
    // subscription. The elvis return ends composition here when no widget is available.
    val bffWidget = remember(this) { viewModel.subscribeWidget3(widgetKey, widgetWrapper, this) } ?: return
    // The state holder is remembered, but its value is read on every composition, so widget
    // updates are picked up. The cast throws a ClassCastException if the subscribed widget is not
    // a BffList.
    val bffList = remember(this) { bffWidget.widget }.value as BffList
    // Read directly each time rather than remembered, so every branch below sees the current item
    // list.
    val data = bffWidget.widgetData
    val visible = remember(this) { bffWidget.visible }
    val loading = remember(this) { bffWidget.loading }
    val model = bffWidget.model.value

    // The color is computed once per receiver and keyed only on this. A background change that
    // arrives without a new receiver keeps the earlier color until this changes. A missing color
    // falls back to transparent.
    val backgroundColor = remember(this) {
        colorTools.getColor(bffList.background.color, ColorTools.FallbackColor.TRANSPARENT).toComposeColor()
    }
    // When true, the background is a plain color, and the size measurement below is skipped.
    val onlyColor = remember(bffList.background) { bffList.background.onlyColor() }
    // Pixels per dp, used to convert the measured pixel size into dp for the background box.
    val density = LocalContext.current.resources.displayMetrics.density
    // (-1, -1) means not measured yet. It stays that way when onlyColor is true, because no size
    // listener is attached then.
    val childrenSize = remember { mutableStateOf(IntSize(-1, -1)) }
    // A flag that asks for a scroll to a particular item; it is consumed once in the Box below.
    val scrollToIndex = remember { bffWidget.scrollToItemState }
    val coroutineScope = rememberCoroutineScope()
    // Remembered per subscribed widget; its value is passed to BffBackgroundBox on each
    // composition.
    val reload = remember(bffWidget) { bffWidget.reload }

    // Modifier order matters here. The margin padding comes first, so the dashed border and the
    // clip apply inside the margin, and the rounded clip cuts the content to the border's radius.
    val listModifier = mainModifier
        .bffPadding(parentPadding, margin = bffList.margin)
        .bffWidth(bffList.width, fillWidth)
        .dashedBorder(bffList.border, ColorTools.FallbackColor.PRIMARY, colorTools)
        .bffClip(bffList.border.radius)
        .then(
            // The measured size (in dp) is only needed when the background is more than a plain color
            if (!onlyColor)
                Modifier.onSizeChanged {
                    // Example: a measured width of 1080 px at density 2.75 gives 392.7, which
                    // rounds to 393 dp. A zero dimension is stored as 0 directly.
                    childrenSize.value = IntSize(
                        width = if (it.width == 0) 0 else (it.width / density).roundToInt(),
                        height = if (it.height == 0) 0 else (it.height / density).roundToInt()
                    )
                }
            else Modifier
        )

    // Both transitions use high-stiffness springs. The expand and shrink springs treat a size
    // within 64 by 64 px of its target as finished.
    AnimatedVisibility(
        visible = visible.value,
        enter = fadeIn(spring(stiffness = Spring.StiffnessHigh)) + expandIn(
            spring(
                stiffness = Spring.StiffnessHigh,
                visibilityThreshold = IntSize(64, 64)
            )
        ),
        exit = shrinkOut(
            spring(
                stiffness = Spring.StiffnessHigh,
                visibilityThreshold = IntSize(64, 64)
            )
        ) + fadeOut(spring(stiffness = Spring.StiffnessHigh))
    ) {
        // A local composable that closes over the list state above, so it can only be called from
        // inside this AnimatedVisibility scope.
        @Composable
        fun horList() {
            // Real items are drawn only when loading is false; otherwise the else branch draws
            // skeletons.
            if (!loading.value) {
                // A double border style adds 3 dp of padding inside the background, applied after
                // the width, height and background modifiers.
                val rowModifier = mainModifier
                    .bffWidgetWidth(
                        bffList.width,
                        parentWidth ?: -1,
                        fillWidth,
                        margin = bffList.margin,
                        initMinMaxSize = initMinMaxSize
                    )
                    .bffWidgetHeight(
                        bffList.height,
                        parentHeight ?: -1,
                        fillHeight,
                        bffList.margin,
                        initMinMaxSize = initMinMaxSize
                    )
                    .background(backgroundColor)
                    .then(
                        if (BffBorderStyle.isDoubleBorder(bffList.border.style)) Modifier.padding(3.dp)
                        else Modifier
                    )
                // A width size of exactly -1 composes every item at once in a plain Row, which has
                // no scrolling. Any other width uses a LazyRow that composes only the visible
                // items.
                if (bffList.width.size == -1) {
                    Row(modifier = rowModifier) {
                        (if (bffList.reversed) data.reversed() else data).forEachIndexed { index, json ->
                            // Neighbouring items share no horizontal padding between them
                            val padding = remember(index, data.size, bffList.padding) {
                                // Example with padding [8, 4, 8, 4] and three items: the first
                                // item gets [8, 0, 8, 4], the middle item [8, 0, 8, 0] and the
                                // last [8, 4, 8, 0]. A single item keeps the full padding. Here
                                // the index counts positions in the possibly reversed list, so the
                                // first item drawn always gets the first-item padding.
                                if (data.size > 1) {
                                    if (index == 0) listOf(
                                        bffList.padding[0],
                                        0,
                                        bffList.padding[2],
                                        bffList.padding[3]
                                    )
                                    else if (index == data.size - 1) listOf(
                                        bffList.padding[0],
                                        bffList.padding[1],
                                        bffList.padding[2],
                                        0
                                    )
                                    else listOf(
                                        bffList.padding[0],
                                        0,
                                        bffList.padding[2],
                                        0
                                    )
                                } else bffList.padding
                            }
                            // Every item reuses children[0] as its template, which the isNotEmpty
                            // check on the Box content guarantees exists. When the list is
                            // reversed, the index passed here is the position after reversal, not
                            // the element's index in data.
                            RenderItem(index, json, bffList.children[0], model, padding)
                        }
                    }
                } else {
                    // Reversal is done by reverseLayout instead of reversing data. The index-0
                    // element and its first-item padding then sit at the far end of the row.
                    LazyRow(
                        modifier = rowModifier,
                        state = scroll,
                        reverseLayout = bffList.reversed
                    ) {
                        // No item keys are given, so lazy items are identified by their position
                        // in data.
                        itemsIndexed(data) { index, json ->
                            val padding = remember(index, data.size, bffList.padding) {
                                if (data.size > 1) {
                                    if (index == 0) listOf(
                                        bffList.padding[0],
                                        0,
                                        bffList.padding[2],
                                        bffList.padding[3]
                                    )
                                    else if (index == data.size - 1) listOf(
                                        bffList.padding[0],
                                        bffList.padding[1],
                                        bffList.padding[2],
                                        0
                                    )
                                    else listOf(
                                        bffList.padding[0],
                                        0,
                                        bffList.padding[2],
                                        0
                                    )
                                } else bffList.padding
                            }
                            // Same template and padding rules as the eager Row, but the index here
                            // is the element's own index in data.
                            RenderItem(index, json, bffList.children[0], model, padding)
                        }
                    }
                }
            } else {
                // Loading layout: a Row with the list's width and height sizing, but without the
                // background or the double-border padding.
                Row(
                    modifier = mainModifier
                        .bffWidgetWidth(
                            bffList.width,
                            parentWidth ?: -1,
                            fillWidth,
                            margin = bffList.margin,
                            initMinMaxSize = initMinMaxSize
                        )
                        .bffWidgetHeight(
                            bffList.height,
                            parentHeight ?: -1,
                            fillHeight,
                            bffList.margin,
                            initMinMaxSize = initMinMaxSize
                        )
                ) {
                    // Placeholder items while the data is loading
                    repeat(5) {
                        // Each of the five placeholders gets the full padding, without the
                        // per-neighbour trimming. It is rendered at the parent's width and height.
                        widgetRender.skeletonRender.render(
                            bffList.children[0],
                            padding = bffList.padding,
                            fixedWidth = parentWidth,
                            fixedHeight = parentHeight,
                            useBackgroundBox = true,
                            viewModel = viewModel
                        )
                    }
                }
            }
        }

        // The vertical counterpart of horList. It differs in the size check, in which padding
        // entries are zeroed and in the scroll handling of its loading layout.
        @Composable
        fun verList() {
            if (!loading.value) {
                // Any negative height size gives an eager Column sized only by height and wrapped
                // to its content. No width modifier is applied to that Column.
                if (bffList.height.size < 0) {
                    Column(
                        modifier = mainModifier
                            .bffWidgetHeight(
                                bffList.height,
                                parentHeight ?: -1,
                                fillHeight,
                                bffList.margin,
                                initMinMaxSize = initMinMaxSize
                            )
                            .wrapContentHeight()
                            .background(backgroundColor)
                    ) {
                        (if (bffList.reversed) data.reversed() else data).forEachIndexed { index, json ->
                            // Neighbouring items share no vertical padding between them
                            val padding = remember(index, data.size, bffList.padding) {
                                // Example with padding [8, 4, 8, 4] and three items: first [8, 4,
                                // 0, 4], middle [0, 4, 0, 4], last [0, 4, 8, 4]. This removes the
                                // vertical padding between neighbours, while a single item keeps
                                // all four values.
                                if (data.size > 1) {
                                    if (index == 0) listOf(
                                        bffList.padding[0],
                                        bffList.padding[1],
                                        0,
                                        bffList.padding[3]
                                    )
                                    else if (index == data.size - 1) listOf(
                                        0,
                                        bffList.padding[1],
                                        bffList.padding[2],
                                        bffList.padding[3]
                                    )
                                    else listOf(
                                        0,
                                        bffList.padding[1],
                                        0,
                                        bffList.padding[3]
                                    )
                                } else bffList.padding
                            }
                            // As in the Row, a reversed list passes indices counted after
                            // reversal.
                            RenderItem(index, json, bffList.children[0], model, padding)
                        }
                    }
                } else {
                    // The lazy column takes both the width and height sizing and shares the scroll
                    // state with the load-more handler.
                    LazyColumn(
                        modifier = mainModifier
                            .bffWidgetWidth(
                                bffList.width,
                                parentWidth ?: -1,
                                fillWidth,
                                margin = bffList.margin,
                                initMinMaxSize = initMinMaxSize
                            )
                            .bffWidgetHeight(
                                bffList.height,
                                parentHeight ?: -1,
                                fillHeight,
                                bffList.margin,
                                initMinMaxSize = initMinMaxSize
                            )
                            .background(backgroundColor),
                        state = scroll,
                        reverseLayout = bffList.reversed
                    ) {
                        // Items are keyed by position. A change in data.size changes the remember
                        // key, so every padding is recomputed.
                        itemsIndexed(data) { index, json ->
                            val padding = remember(index, data.size, bffList.padding) {
                                if (data.size > 1) {
                                    if (index == 0) listOf(
                                        bffList.padding[0],
                                        bffList.padding[1],
                                        0,
                                        bffList.padding[3]
                                    )
                                    else if (index == data.size - 1) listOf(
                                        0,
                                        bffList.padding[1],
                                        bffList.padding[2],
                                        bffList.padding[3]
                                    )
                                    else listOf(
                                        0,
                                        bffList.padding[1],
                                        0,
                                        bffList.padding[3]
                                    )
                                } else bffList.padding
                            }
                            // The index passed here is the element's own index in data, even when
                            // reverseLayout draws the list reversed.
                            RenderItem(index, json, bffList.children[0], model, padding)
                        }
                    }
                }
            } else {
                // Loading layout for vertical lists. When the height is fixed (non-negative), the
                // column scrolls vertically with its own scroll state, so five placeholders can
                // exceed that height.
                Column(
                    modifier = mainModifier
                        .bffPadding(parentPadding, margin = bffList.margin)
                        .bffWidgetWidth(
                            bffList.width,
                            parentWidth ?: -1,
                            fillWidth,
                            margin = bffList.margin,
                            initMinMaxSize = initMinMaxSize
                        )
                        .bffWidgetHeight(
                            bffList.height,
                            parentHeight ?: -1,
                            fillHeight,
                            bffList.margin,
                            initMinMaxSize = initMinMaxSize
                        )
                        .then(
                            if (bffList.height.size < 0) Modifier
                            else Modifier.verticalScroll(rememberScrollState())
                        )
                ) {
                    // Placeholder items while the data is loading
                    for (index in 0 until 5) {
                        // Placeholders 0 and 4 are the first and last of the five. They follow the
                        // same trimming rules as real vertical items.
                        val padding = when (index) {
                            0 -> listOf(bffList.padding[0], bffList.padding[1], 0, bffList.padding[3])
                            4 -> listOf(0, bffList.padding[1], bffList.padding[2], bffList.padding[3])
                            else -> listOf(0, bffList.padding[1], 0, bffList.padding[3])
                        }
                        // Placeholders are sized from the parent's width and height and drawn with
                        // a background box.
                        widgetRender.skeletonRender.render(
                            bffList.children[0],
                            padding = padding,
                            fixedWidth = parentWidth,
                            fixedHeight = parentHeight,
                            useBackgroundBox = true,
                            viewModel = viewModel
                        )
                    }
                }
            }
        }

        // The outer Box carries the margin, width, border, clip and size listener. The measured
        // size therefore describes the bordered area inside the margin.
        Box(modifier = listModifier) {
            // With no children, nothing inside the Box is drawn. This check also guarantees that
            // the children[0] lookups are valid.
            if (bffList.children.isNotEmpty()) {
                // The content and the box itself get the same width and height sizing. The
                // measured dp size and the current reload value are passed along so the box can
                // draw a background that is more than a plain color.
                BffBackgroundBox(
                    background = bffList.background,
                    colorTools = colorTools,
                    widgetKey = widgetKey,
                    viewModel = viewModel,
                    contentModifier = Modifier
                        .bffWidgetWidth(
                            bffList.width,
                            parentWidth ?: -1,
                            fillWidth,
                            margin = bffList.margin,
                            initMinMaxSize = initMinMaxSize
                        )
                        .bffWidgetHeight(
                            bffList.height,
                            parentHeight ?: -1,
                            fillHeight,
                            bffList.margin,
                            initMinMaxSize = initMinMaxSize
                        ),
                    modifier = Modifier
                        .bffWidgetWidth(
                            bffList.width,
                            parentWidth ?: -1,
                            fillWidth,
                            margin = bffList.margin,
                            initMinMaxSize = initMinMaxSize
                        )
                        .bffWidgetHeight(
                            bffList.height,
                            parentHeight ?: -1,
                            fillHeight,
                            bffList.margin,
                            initMinMaxSize = initMinMaxSize
                        ),
                    size = childrenSize.value,
                    reload = reload.value
                ) {
                    // The horizontal flag alone chooses the orientation; the size checks inside
                    // each function then choose eager or lazy layout.
                    if (bffList.horizontal) horList() else verList()
                }
                // The shared scroll state is given together with a callback that asks the view
                // model to load more data for this widget key.
                InfiniteListHandler(scroll) {
                    viewModel.loadMore(widgetKey)
                }
                // Writing false during composition schedules another composition in which this
                // branch is skipped. The effect then leaves the composition and its own coroutine
                // is cancelled. The coroutineScope passed along comes from rememberCoroutineScope
                // and lives as long as RenderList stays composed.
                if (scrollToIndex.value) {
                    scrollToIndex.value = false
                    LaunchedEffect(Unit) {
                        ScrollToWidgetItemCoroutine(
                            bffWidget, coroutineScope, scroll
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one list element by forwarding its JSON, index, model and padding to
 * widgetRender.Render, together with the list's widget key. It passes the enclosing context's
 * parent width and height unchanged. The padding defaults to four zeros and the model to null.
 */
@Composable
fun WidgetRenderData.RenderItem(
    index: Int, json: JsonElement?, widgetWrapper: BffWidgetWrapper, model: BffModel? = null,
    padding: List<Int> = listOf(0, 0, 0, 0)
) {
    // Example: if toPrefix() returns "main", item 3 gets "main:3". An item rendered inside it can
    // extend that prefix again with its own index.
    val prefix = "${this.toPrefix()}:$index"
    widgetRender.Render(
        widgetWrapper,
        parentPadding = padding,
        viewModel = viewModel,
        parentHeight = this.parentHeight,
        parentWidth = this.parentWidth,
        index = index,
        item = json,
        model = model,
        listWidgetKey = widgetKey,
        itemPrefix = prefix
    )
}
