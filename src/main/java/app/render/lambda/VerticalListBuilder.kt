/*
 * Fills a lazy list with one item per v4 child of a widget. Keys, content types and item content
 * come from separate callable objects built over the same children list. Item content also
 * receives the render data, container, depth, level and focus requesters.
 */
package app.render.lambda

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.widget.BffWidget
import io.appmaster.ui.component.v4.VerticalItemContent
import io.appmaster.ui.component.v4.VerticalItemKey
import io.appmaster.ui.component.v4.VerticalItemType
import io.appmaster.ui.component.widget.V4RenderData

class VerticalListBuilder(
    private val widget: BffWidget,
    private val data: V4RenderData,
    private val container: V4Container,
    private val renderDepth: Int?,
    private val renderLevel: Int?,
    private val focusRequesters: List<Pair<String, FocusRequester>>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        val children = widget.v4Children
        listScope.items(
            children.size,
            key = IndexedKeyFormatter.KEY_FORMATTER?.let { VerticalItemKey(it, children) },
            contentType = VerticalItemType(children),
            itemContent = VerticalItemContent(
                children, data, container,
                renderDepth, renderLevel, focusRequesters))
    }
}
