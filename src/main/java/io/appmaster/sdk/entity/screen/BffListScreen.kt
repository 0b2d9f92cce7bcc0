/*
 * Describes a list screen that can be serialized, with optional visibility flags, header, navbar
 * and footer widgets, and data-array settings. Its JSON fields map to nullable backing properties,
 * and each public accessor returns a default when the field is absent. Setters write directly to
 * the backing field, so serialization emits what was set, while a getter's default is never
 * stored.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the underscored constructor parameters are serialized; the public accessors have no backing
 * fields.
 */
@Serializable
data class BffListScreen(
    @SerialName(value = "items") private var _items: List<BffWidgetWrapper>? = null,
    @SerialName(value = "show_navbar") private var _showNavbar: Boolean? = null,
    @SerialName(value = "show_header") private var _showHeader: Boolean? = null,
    @SerialName(value = "show_footer") private var _showFooter: Boolean? = null,
    @SerialName(value = "navbar") private var _navbar: BffWidgetWrapper? = null,
    @SerialName(value = "header") private var _header: BffWidgetWrapper? = null,
    @SerialName(value = "footer") private var _footer: BffWidgetWrapper? = null,
    @SerialName(value = "data_array_type") private var _dataArrayType: Int? = null,
    @SerialName(value = "data_array_model_id") private var _dataArrayModelId: String? = null
) : BffBaseScreen() {

    /**
     * @return contained [BffWidgetWrapper]s, or a new empty list when none are set
     */
    var items: List<BffWidgetWrapper>
        get() = _items ?: arrayListOf()
        set(value) {
            _items = value
        }
    /**
     * A missing flag reads as false; these three flags have no setters.
     */
    val showNavbar get() = _showNavbar ?: false
    val showHeader get() = _showHeader ?: false
    val showFooter get() = _showFooter ?: false
    /**
     * When unset, each read builds a fresh BffWidgetWrapper, so edits to it are lost unless
     * assigned back.
     */
    var navbar: BffWidgetWrapper
        get() = _navbar ?: BffWidgetWrapper()
        set(value) {
            _navbar = value
        }
    var header: BffWidgetWrapper
        get() = _header ?: BffWidgetWrapper()
        set(value) {
            _header = value
        }
    var footer: BffWidgetWrapper
        get() = _footer ?: BffWidgetWrapper()
        set(value) {
            _footer = value
        }

    /**
     * An absent value reads as 0, which cannot be told apart from an explicit 0.
     */
    var dataArrayType: Int
        get() = _dataArrayType ?: 0
        set(value) {
            _dataArrayType = value
        }

    var dataArrayModelId: String
        get() = _dataArrayModelId ?: ""
        set(value) {
            _dataArrayModelId = value
        }
}
