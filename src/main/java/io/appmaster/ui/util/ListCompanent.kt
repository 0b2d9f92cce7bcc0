/*
 * Lays out server-described widgets (BffWidgetWrapper and V4WidgetWrapper lists) in rows, columns,
 * boxes and wrapping flow rows. Each item goes to a caller-supplied content lambda along with its
 * index and, for most layouts, a modifier to apply. Horizontal rows decode each item's size data
 * and turn a percent width into a Row weight, while the box decodes a position and aligns the item
 * with it. A null item list draws an empty container. Three InfiniteListHandler overloads watch a
 * lazy list, a staggered grid or a scroll state, and call onLoadMore each time the end is reached.
 */
package io.appmaster.ui.util

import android.util.Log
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow
import io.appmaster.sdk.base.toBffWidgetSize
import io.appmaster.sdk.base.toV4InitialWidgetData
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import io.appmaster.sdk.entity.widget.attribute.V4WidgetSize
import io.appmaster.ui.welvidex.blocks.json
import io.appmaster.ui.component.BffFillImageAlignment
import io.appmaster.ui.global.BffViewModel
import io.github.aakira.napier.Napier
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Horizontal row for BffWidgetWrapper items; each item's attributes are read with the view model's
 * json to find its size.
 */
@Composable
fun BffHorizontalListComponent(
    modifier: Modifier,
    items: List<BffWidgetWrapper>?,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    viewModel: BffViewModel,
    content: @Composable RowScope.(
        index: Int,
        item: BffWidgetWrapper,
        itemModifier: Modifier,
    ) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment,
    ) {
        // Items with a percent width share the row's leftover space by weight; all others get a
        // plain Modifier and measure themselves.
        items?.forEachIndexed { index, item ->
            val widgetSize = item.attributes?.toBffWidgetSize(viewModel.json)
            val itemModifier = if (widgetSize?.isPercentWidth() == true && widgetSize.getWidthValue() > -1) {
                // Example: a 50 percent width gives weight 0.5 + 1.1119999E-5. With a width of 0
                // the sum stays above zero, which Compose's weight requires; fill = true makes the
                // item take its whole share.
                Modifier.weight((widgetSize.getWidthValue() / 100f + 1.1119999E-5f), true)
            } else {
                Modifier
            }
            content(
                index,
                item,
                itemModifier
            )
        }
    }
}

@Composable
fun BffVerticalListComponent(
    modifier: Modifier,
    items: List<BffWidgetWrapper>?,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    viewModel: BffViewModel,
    content: @Composable ColumnScope.(
        index: Int,
        item: BffWidgetWrapper,
        itemModifier: Modifier,
    ) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
    ) {
        // Column children get an empty modifier, so no item is weighted here; only the row
        // variants turn size data into weight.
        items?.forEachIndexed { index, item ->
            val itemModifier = Modifier
            content(
                index,
                item,
                itemModifier
            )
        }
    }
}

/**
 * Generic column that passes each item and its index through untouched, in list order, with no
 * modifier per item.
 */
@Composable
fun <T> BffVerticalListComponent2(
    modifier: Modifier,
    items: List<T>?,
    content: @Composable (index: Int, item: T) -> Unit
){

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        items?.forEachIndexed { index, item ->
            content(
                index,
                item
            )
        }
    }
}

@Composable
fun BffWrapHorizontalListComponent(
    modifier: Modifier,
    items: List<BffWidgetWrapper>?,
    mainAxisSpacing: Dp = 0.dp,
    crossAxisSpacing: Dp = 0.dp,
    content: @Composable (index: Int, item: BffWidgetWrapper) -> Unit,
) {
    // FlowRow starts a new line when the current one is full; mainAxisSpacing separates items on a
    // line, crossAxisSpacing separates the lines.
    FlowRow(
        modifier = modifier,
        mainAxisSpacing = mainAxisSpacing,
        crossAxisSpacing = crossAxisSpacing,
    ) {
        items?.forEachIndexed { index, item ->
            content(
                index,
                item
            )
        }
    }
}


@Composable
fun InfiniteListHandler(
    listState: LazyListState, buffer: Int = 2, onLoadMore: () -> Unit
) {
    // derivedStateOf recomputes on every layout change but only notifies readers when the Boolean
    // result changes, so scrolling within the same region does not restart anything.
    val loadMore = remember {
        derivedStateOf {

            val layoutInfo = listState.layoutInfo
            val totalItemsNumber = layoutInfo.totalItemsCount
            // Turns the last visible index into a 1-based count; with no visible items it falls
            // back to 1.
            val lastVisibleItemIndex =
                (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) + 1

            // Example with 20 items and buffer 2: last visible index 18 gives 19 > 18, true; index
            // 17 gives 18 > 18, false. A list with zero items never triggers.
            return@derivedStateOf (totalItemsNumber != 0) && (lastVisibleItemIndex > (totalItemsNumber - buffer))
        }
    }

    // Keyed on the remembered state object, so the collector starts once and runs as long as this
    // composable stays in composition.
    LaunchedEffect(loadMore) {
        // distinctUntilChanged lets onLoadMore fire only on a change from false to true; it can
        // fire again after the flag drops back to false, for example once new items push the end
        // out of the buffer.
        snapshotFlow { loadMore.value }.distinctUntilChanged().collect {
            if (it == true) {
                onLoadMore.invoke()
            }
        }
    }
}

@Composable
fun InfiniteListHandler(
    listState: LazyStaggeredGridState, buffer: Int = 2, onLoadMore: () -> Unit
) {
    // The same rule as for a lazy list, read from a staggered grid's layout.
    val loadMore = remember {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val totalItemsNumber = layoutInfo.totalItemsCount
            val lastVisibleItemIndex =
                (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) + 1
            return@derivedStateOf (totalItemsNumber != 0) && (lastVisibleItemIndex > (totalItemsNumber - buffer))
        }
    }

    // Same trigger as the lazy list handler: one call each time the flag turns true.
    LaunchedEffect(loadMore) {
        snapshotFlow { loadMore.value }.distinctUntilChanged().collect {
            if (it == true) {
                onLoadMore.invoke()
            }
        }
    }
}

@Composable
fun V4BoxComponent(
    modifier: Modifier,
    items: List<V4WidgetWrapper>?,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable  BoxScope.(
        index: Int,
        item: V4WidgetWrapper,
        itemModifier: Modifier,
    ) -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = contentAlignment
    ){
        // remember(item) keeps the decoded alignment until a different item object reaches this
        // position, so the state is not decoded on every recomposition.
        items?.forEachIndexed { index, item ->
            val itemModifier = remember(item) {
                // Decodes with the json from the blocks package, not the view model's. When state
                // is missing or decoding yields null, the item keeps the Box's contentAlignment.
                item.state?.toV4InitialWidgetData(json)?.let {
                    // The element position's x and y values feed BffFillImageAlignment, which
                    // places the item inside the box.
                    Modifier.align(
                        BffFillImageAlignment(it.elementPosition.xValue, it.elementPosition.yValue)
                    )
                } ?: Modifier
            }
            content(index, item, itemModifier)
        }
    }

}

@Composable
fun V4HorizontalListComponent(
    modifier: Modifier,
    items: List<V4WidgetWrapper>?,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    viewModel: BffViewModel,
    content: @Composable RowScope.(
        index: Int,
        item: V4WidgetWrapper,
        itemModifier: Modifier,
    ) -> Unit,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = verticalAlignment,
    ) {
        items?.forEachIndexed { index, item ->
            val widgetSize = item.state?.let { state ->
                val json = viewModel.json
                // A bad size payload does not break the row: the error goes to Logcat and Napier,
                // and the item is laid out without weight.
                try {
                    json.decodeFromJsonElement(V4WidgetSize.serializer(), state)
                } catch (e: Exception) {
                    Log.e("LOGS", "JE: toModel, tag=${V4WidgetSize::class.java.simpleName}, error=$e, model=$state ")
                    Napier.e("Failed decode toModel: $state", e)
                    null
                }
            }
            // Same weight rule as the BffWidgetWrapper row, with widthValue converted to Float
            // before dividing by 100.
            val itemModifier = if (widgetSize?.isPercentWidth == true && widgetSize.widthValue > -1) {
                Modifier.weight((widgetSize.widthValue.toFloat() / 100f + 1.1119999E-5f), true)
            } else {
                Modifier
            }
            content(
                index,
                item,
                itemModifier
            )
        }
    }
}

@Composable
fun V4VerticalListComponent(
    modifier: Modifier,
    items: List<V4WidgetWrapper>?,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    viewModel: BffViewModel,
    content: @Composable ColumnScope.(
        index: Int,
        item: V4WidgetWrapper,
        itemModifier: Modifier,
    ) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = verticalArrangement,
        horizontalAlignment = horizontalAlignment,
    ) {
        // As in the BffWidgetWrapper column, items get no weight or alignment from their data.
        items?.forEachIndexed { index, item ->
            val itemModifier = Modifier
            content(
                index,
                item,
                itemModifier
            )
        }
    }
}

@Composable
fun V4WrapHorizontalListComponent(
    modifier: Modifier,
    items: List<V4WidgetWrapper>?,
    mainAxisSpacing: Dp = 0.dp,
    crossAxisSpacing: Dp = 0.dp,
    content: @Composable (index: Int, item: V4WidgetWrapper) -> Unit,
) {
    FlowRow(
        modifier = modifier,
        mainAxisSpacing = mainAxisSpacing,
        crossAxisSpacing = crossAxisSpacing,
    ) {
        items?.forEachIndexed { index, item ->
            content(
                index,
                item
            )
        }
    }
}

@Composable
fun InfiniteListHandler(
    listState: ScrollState, onLoadMore: () -> Unit
) {
    // True when scrolled to the maximum offset; content that fits without scrolling has maxValue
    // 0, so this is already true after the first layout.
    val loadMore = remember {
        derivedStateOf {
            listState.value == listState.maxValue
        }
    }

    // Same false-to-true trigger as the lazy handlers, but with no buffer, so loading starts only
    // at the exact end of the scroll range.
    LaunchedEffect(loadMore) {
        snapshotFlow { loadMore.value }.distinctUntilChanged().collect {
            if (it == true) {
                onLoadMore.invoke()
            }
        }
    }
}
