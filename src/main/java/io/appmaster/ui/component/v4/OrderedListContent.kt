/*
 * Composable content that parses the ordered list widget's text into items and renders them
 * through renderList, passing zero as the final argument; the supplied BoxScope is not used.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

import io.appmaster.sdk.entity.v4.widget.V4OrderedList
import io.appmaster.ui.component.widget.V4RenderData

private class OrderedListContent(
    private val renderData: V4RenderData,
    private val list: V4OrderedList
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        val items = parseTextToListItems(list)
        renderList(renderData, list, items, 0)
    }
}
