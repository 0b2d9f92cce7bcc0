/*
 * Fills a lazy list with one row per enum held in the enum state when the builder runs. Every row
 * is drawn by one shared item content that knows the selected enum state, the widget data and the
 * select widget.
 */
package io.appmaster.ui.component.form

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import io.appmaster.sdk.entity.BffEnum
import io.appmaster.sdk.entity.widget.BffSelectEnum
import io.appmaster.ui.component.WidgetRenderData

internal class EnumListScopeBuilder(
    private val enumsState: MutableState<List<BffEnum>>,
    private val selectedEnumState: MutableState<String>,
    private val widgetData: WidgetRenderData,
    private val selectEnum: BffSelectEnum
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // Read once so the row count, the content type and the item content all see the same list.
        val prefilteredEnums = enumsState.value

        val selectEnumItemContent =
            SelectEnumItemContent(
                enumsState = prefilteredEnums,
                selectedEnumState = selectedEnumState,
                widgetData = widgetData,
                selectEnum = selectEnum
            )
        // With no key, rows are identified by their position, and an empty enum list adds no rows.
        lazyListScope.items(
            count = prefilteredEnums.size,
            key = null,
            contentType = SelectEnumContentType(SelectEnumKey, prefilteredEnums),
            itemContent = selectEnumItemContent
        )
    }
}
