package io.appmaster.ui.component.v4

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.entity.BffModel
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.v4.widget.V4List
import io.appmaster.sdk.entity.v4.widget.V4VerticalAlign
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.appmaster.ui.component.widget.V4RenderData
import io.appmaster.ui.component.widget.horizontalItemPadding
import io.appmaster.ui.component.widget.itemPadding
import kotlinx.serialization.json.JsonElement

/**
 * Lazy-list key of the entry at an index: the key function applied to the index and its entry.
 */
class HorizontalItemKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

/**
 * Every entry has the same (null) content type; an index out of range still throws.
 */
class HorizontalItemType<T>(private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}

/**
 * One entry of a horizontal v4 list: the list's first view rendered for the item, without the
 * horizontal padding it shares with its neighbours (as RenderList's row does).
 */
class HorizontalItemContent(
    private val items: List<JsonElement>,
    private val renderData: V4RenderData,
    private val model: BffModel,
    private val data: List<JsonElement>,
    private val listWidget: V4List
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val padding = listWidget.getPadding()
        val itemPadding = remember { horizontalItemPadding(index, data.size, padding) }
        renderData.RenderItem(index, items[index], renderData.widgetWrapper.view[0], model, itemPadding)
    }
}

/** The vertical list gives its entries keys and content types as the horizontal one does. */
typealias VerticalItemKey<T> = HorizontalItemKey<T>

typealias VerticalItemType<T> = HorizontalItemType<T>

/**
 * One entry of a vertical lazy column. Built from a v4 list's items, it renders the list's first
 * view for the item without the vertical padding it shares with its neighbours (as RenderList's
 * column does). Built from a container's children, it renders the child with its focus requester
 * and the next child's one, stretched across the width when the container aligns STRETCH.
 */
class VerticalItemContent private constructor(
    private val items: List<JsonElement>?,
    private val model: BffModel?,
    private val listWidget: V4List?,
    private val children: List<V4WidgetWrapper>?,
    private val container: V4Container?,
    private val parentHeight: Int?,
    private val parentWidth: Int?,
    private val focusRequesters: List<Pair<String, FocusRequester>>,
    private val renderData: V4RenderData,
    private val count: Int
) : @Composable (LazyItemScope, Int) -> Unit {

    constructor(
        items: List<JsonElement>,
        renderData: V4RenderData,
        model: BffModel,
        data: List<JsonElement>,
        listWidget: V4List
    ) : this(items, model, listWidget, null, null, null, null, emptyList(), renderData, data.size)

    constructor(
        children: List<V4WidgetWrapper>,
        renderData: V4RenderData,
        container: V4Container,
        parentHeight: Int?,
        parentWidth: Int?,
        focusRequesters: List<Pair<String, FocusRequester>>
    ) : this(null, null, null, children, container, parentHeight, parentWidth, focusRequesters, renderData, children.size)

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        if (items != null && listWidget != null) {
            val padding = listWidget.getPadding()
            val itemPadding = remember { itemPadding(index, count, padding) }
            renderData.RenderItem(index, items[index], renderData.widgetWrapper.view[0], model, itemPadding)
        } else if (children != null && container != null) {
            val wrapper = children[index]
            val focusPair = remember { focusRequesters.find { it.first == wrapper.key } }
            // The last focusable child has no next requester.
            val nextFocusPair = remember {
                focusPair?.let {
                    val position = focusRequesters.indexOf(it)
                    if (position < focusRequesters.size - 1) focusRequesters[position + 1] else null
                }
            }
            renderData.widgetRender?.V4Render(
                widgetWrapper = wrapper,
                fillWidth = container.verticalAlign == V4VerticalAlign.STRETCH,
                fillHeight = false,
                viewModel = renderData.viewModel,
                formKey = renderData.formKey,
                parentHeight = parentHeight,
                parentWidth = parentWidth,
                index = renderData.itemIndex,
                mainModifier = Modifier,
                scrollState = renderData.scrollState,
                focusRequester = focusPair?.second,
                nextFocusRequester = nextFocusPair?.second,
                path = renderData.item,
                vrm = renderData.model,
                itemPrefix = renderData.itemPrefix,
                elementHashCode = renderData.listWidgetKey
            )
        }
    }
}
