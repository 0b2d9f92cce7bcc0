/*
 * Models a grid screen read from JSON, with each key bound through SerialName to a private
 * nullable backing field. A public property with the same meaning reads that field and falls back
 * to a default when the key was absent: an empty list, a new configuration or wrapper, false, 0 or
 * an empty string. Setters write straight to the backing fields, while the three show flags can
 * only be read.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffGridScreen(
    @SerialName("items")
    private var _items: MutableList<BffWidgetWrapper>? = null,
    @SerialName("config")
    private var _config: BffGridConfiguration? = null,
    /*
    * Display the navigation bar
    * */
    @SerialName("show_navbar")
    private var _showNavbar: Boolean? = null,
    /*
    * Display the header
    * */
    @SerialName("show_header")
    private var _showHeader: Boolean? = null,
    /*
    * Display the footer
    * */
    @SerialName("show_footer")
    private var _showFooter: Boolean? = null,
    /*
    * Navigation bar configuration
    * */
    @SerialName("navbar")
    private var _navbar: BffWidgetWrapper? = null,
    /*
    * Header configuration
    * */
    @SerialName("header")
    private var _header: BffWidgetWrapper? = null,
    /*
    * Footer configuration
    * */
    @SerialName("footer")
    private var _footer: BffWidgetWrapper? = null,
    @SerialName("data_array_type")
    private var _dataArrayType: Int? = null,
    /*
    * Data array model id
    * */
    @SerialName("data_array_model_id")
    private var _dataArrayModelId: String? = null
) : BffBaseScreen() {
    /**
     * While _items is null, each read returns a new empty list, so adding to it stores nothing;
     * assign a list through the setter to keep items.
     */
    var items: MutableList<BffWidgetWrapper>
        get() = _items ?: mutableListOf()
        set(value) {
            _items = value
        }

    /**
     * A missing config yields a newly built BffGridConfiguration on every read, so changes to it
     * are lost unless assigned back.
     */
    var config: BffGridConfiguration
        get() = _config ?: BffGridConfiguration()
        set(value) {
            _config = value
        }

    val showNavbar: Boolean
        get() = _showNavbar ?: false

    val showHeader: Boolean
        get() = _showHeader ?: false

    val showFooter: Boolean
        get() = _showFooter ?: false

    /**
     * The same rule holds for navbar, header and footer: a missing wrapper is rebuilt on each read
     * and not saved.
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
     * A missing data_array_type reads as 0.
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
