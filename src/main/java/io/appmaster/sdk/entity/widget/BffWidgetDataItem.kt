package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Both keys may be absent from the JSON; the null defaults let decoding succeed.
 */
@Serializable
data class BffWidgetDataItem(
    @SerialName("widget")
    private val _widget: BffWidgetWrapper? = null,
    @SerialName("record")
    private val _record: JsonElement? = null,
) {
    // Falls back to an empty wrapper when no widget was sent
    val widget: BffWidgetWrapper get() = _widget ?: BffWidgetWrapper()

    /**
     * Unlike widget, record has no fallback, so callers must handle a missing record.
     */
    val record: JsonElement? get() = _record
}
