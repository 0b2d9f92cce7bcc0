/*
 * Adapts an index-only call to itemContent by looking up the item at that index and passing both
 * to it.
 */
package io.appmaster.ui.component.widget

import io.appmaster.sdk.entity.widget.BffWidgetWrapper

class RenderVerticalItemsLambda(
    val itemContent: (index: Int, item: BffWidgetWrapper) -> Any,
    val items: List<BffWidgetWrapper>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return itemContent(index, item)
    }

}
