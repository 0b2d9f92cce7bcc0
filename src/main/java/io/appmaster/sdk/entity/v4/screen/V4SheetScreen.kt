/*
 * Describes a serializable sheet screen with an optional body, header, footer, visibility flags
 * and an open limit. Each value is held in a nullable backing field mapped to a JSON key and
 * exposed through a non-null property with a default. Header and footer visibility fall back to
 * decoding the wrapper's state as a V4Container. mergeAll copies only the fields that the incoming
 * screen explicitly set.
 */
package io.appmaster.sdk.entity.v4.screen

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.v4.widget.V4Container
import io.appmaster.sdk.entity.v4.widget.V4WidgetWrapper
import io.github.aakira.napier.Napier

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * A backing field stays null when its JSON key is absent, and mergeAll relies on that null to tell
 * "not sent" apart from a default. currentTimeMillis is set at construction and is ignored by
 * equal.
 */
@Serializable
data class V4SheetScreen(
    @SerialName("body")
    private var _body: V4WidgetWrapper? = null,

    @SerialName("show_header")
    private var _showHeader: Boolean? = null,

    @SerialName("show_footer")
    private var _showFooter: Boolean? = null,

    @SerialName("header")
    private var _header: V4WidgetWrapper? = null,

    @SerialName("footer")
    private var _footer: V4WidgetWrapper? = null,

    @SerialName("max_open")
    private var _maxOpen: Int? = null,

    var currentTimeMillis: Long = System.currentTimeMillis(),

) : BffBaseScreen() {

    /**
     * When _body is null this returns a new empty wrapper each time, so changes made to the
     * returned object are not stored.
     */
    var body: V4WidgetWrapper
        get() = _body ?: V4WidgetWrapper()
        set(value) {
            _body = value
        }

    /**
     * Defaults to 0, so JSON without max_open gives maxOpen == 0.
     */
    var maxOpen: Int
        get() = _maxOpen ?: 0
        set(value) {
            _maxOpen = value
        }

    // Without an explicit flag, falls back to the visibility stored in the header's container state.
    var showHeader: Boolean
        get() = _showHeader ?:
        _header?.state?.let { state ->
            try {
                // If the state fails to decode, the error is logged and null is returned, so the
                // getter yields false instead of throwing.
                SDK.json.decodeFromJsonElement<V4Container>(state)
            } catch (e: Exception) {
                Napier.d("JE: toModel, tag=${V4Container::class.simpleName}, error=$e, model=$state ", tag = "LOGS")
                Napier.e("Failed decode toModel: $state", e)
                null
            }
        }?.visible ?:
        false
        set(value) {
            _showHeader = value
        }

    // Without an explicit flag, falls back to the visibility stored in the footer's container state.
    var showFooter: Boolean
        get() = _showFooter ?:
        _footer?.state?.let { state ->
            try {
                SDK.json.decodeFromJsonElement<V4Container>(state)
            } catch (e: Exception) {
                Napier.d("JE: toModel, tag=${V4Container::class.simpleName}, error=$e, model=$state ", tag = "LOGS")
                Napier.e("Failed decode toModel: $state", e)
                null
            }
        }?.visible ?:
        false
        set(value) {
            _showFooter = value
        }

    var header: V4WidgetWrapper
        get() = _header ?: V4WidgetWrapper()
        set(value) {
            _header = value
        }

    var footer: V4WidgetWrapper
        get() = _footer ?: V4WidgetWrapper()
        set(value) {
            _footer = value
        }

    /**
     * Compares the raw backing fields, so an unset flag and an explicit false differ. maxOpen goes
     * through its getter, so null and 0 compare equal.
     */
    fun equal(other: V4SheetScreen): Boolean {
        return this._body == other._body &&
                this._showHeader == other._showHeader &&
                this._showFooter == other._showFooter &&
                this._header == other._header &&
                this._footer == other._footer &&
                this.maxOpen == other.maxOpen
    }

    /**
     * Mutates and returns this, which allows chaining.
     */
    fun mergeAll(screen: V4SheetScreen): V4SheetScreen {
        if (screen._showHeader != null)
            this.showHeader = screen.showHeader
        if (screen._showFooter != null)
            this.showFooter = screen.showFooter
        if (screen._disableBackButton != null)
            this.disableBackButton = screen.disableBackButton
        if (screen._maxOpen != null)
            this.maxOpen = screen.maxOpen
        return this
    }

}
