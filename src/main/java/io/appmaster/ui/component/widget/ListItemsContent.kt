package io.appmaster.ui.component.widget

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.widget.BffList
import io.appmaster.ui.component.v4.VerticalItemKey
import io.appmaster.ui.component.v4.VerticalItemType
import io.appmaster.ui.component.WidgetRenderData
import kotlinx.serialization.json.JsonElement

/** Lazy-list key of the item at an index, as the v4 lists give theirs. */
typealias VerticalItemKeys = VerticalItemKey<JsonElement>

typealias VerticalContentTypes = VerticalItemType<JsonElement>

/**
 * Renders the item at an index with the list's item widget, the first child of the list.
 */
class VerticalItemContent(
    val items: List<JsonElement>,
    val bffList: BffList,
    val renderData: WidgetRenderData,
    val bffModel: BffModel,
    val data: List<JsonElement>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        renderData.RenderItem(index, items[index], bffList.children[0], bffModel, itemPadding(index, data.size, bffList.padding))
    }
}

/** The horizontal list gives its entries keys and content types as the vertical one does. */
typealias HorizontalItemKeys = VerticalItemKeys

typealias HorizontalContentTypes = VerticalContentTypes

class HorizontalItemContent(
    val items: List<JsonElement>,
    val bffList: BffList,
    val renderData: WidgetRenderData,
    val bffModel: BffModel,
    val data: List<JsonElement>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        renderData.RenderItem(index, items[index], bffList.children[0], bffModel, horizontalItemPadding(index, data.size, bffList.padding))
    }
}

/**
 * Padding of one list entry: neighbouring entries share none, so the first drops its end side
 * (index 2), the last its start side (index 0) and the middle ones both, as RenderList does.
 */
internal fun itemPadding(index: Int, count: Int, padding: List<Int>): List<Int> = when {
    count <= 1 -> padding
    index == 0 -> listOf(padding[0], padding[1], 0, padding[3])
    index == count - 1 -> listOf(0, padding[1], padding[2], padding[3])
    else -> listOf(0, padding[1], 0, padding[3])
}

/**
 * Padding of one row entry: neighbouring entries share no horizontal padding, so the first drops
 * index 1, the last index 3 and the middle ones both, as RenderList does.
 */
internal fun horizontalItemPadding(index: Int, count: Int, padding: List<Int>): List<Int> = when {
    count <= 1 -> padding
    index == 0 -> listOf(padding[0], 0, padding[2], padding[3])
    index == count - 1 -> listOf(padding[0], padding[1], padding[2], 0)
    else -> listOf(padding[0], 0, padding[2], 0)
}
