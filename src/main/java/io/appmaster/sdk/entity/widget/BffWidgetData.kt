package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.trigger.BffAction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An object containing the dynamic content for a widget, including an action for the widget
 * and list of data items, for example a list of content items.
 */
@Serializable
public data class BffWidgetData(
    @SerialName("items")
    private val _items: List<BffWidgetDataItem>? = null,
    @SerialName("action")
    var action: BffAction? = null,
) {

    /**
     * Absent or null items read as an empty list, so callers never see null.
     */
    val items: List<BffWidgetDataItem> get() = _items.orEmpty()
}
