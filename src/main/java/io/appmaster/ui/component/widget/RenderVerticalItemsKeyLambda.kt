/*
 * A key function over the item list that indexes the list and then returns null for every index.
 */
package io.appmaster.ui.component.widget

import io.appmaster.sdk.entity.widget.BffWidgetWrapper

class RenderVerticalItemsKeyLambda(val items: List<BffWidgetWrapper>) :
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }

}
