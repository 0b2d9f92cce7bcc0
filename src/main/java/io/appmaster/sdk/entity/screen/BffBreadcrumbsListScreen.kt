/*
 * Serializable breadcrumbs-and-list screen. Nullable private fields carry the "breadcrumbs" and
 * "items" JSON keys, and the public properties read them with non-null fallbacks and write
 * straight through to them.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBreadcrumbsListScreen(
    @SerialName("breadcrumbs")
    private var _breadcrumbs: BffWidgetWrapper? = null,
    @SerialName("items")
    private var _items: List<BffWidgetWrapper>? = null,
) : BffBaseScreen() {
    fun mergeAll(screen: BffBreadcrumbsListScreen): BffBreadcrumbsListScreen {
        return this
    }

    /**
     * When nothing is set, each read returns a fresh empty wrapper, and that wrapper is never
     * stored in _breadcrumbs.
     */
    var breadcrumbs: BffWidgetWrapper
        get() = _breadcrumbs ?: BffWidgetWrapper()
        set(value) {
            _breadcrumbs = value
        }

    var items: List<BffWidgetWrapper>
        get() = _items ?: mutableListOf()
        set(value) {
            _items = value
        }

}
