/*
 * Describes a screen decoded from JSON, with a body, optional navbar, header and footer widget
 * wrappers, and optional visibility flags. Each part is read through a getter that substitutes an
 * empty V4WidgetWrapper when the field is null. Each visibility flag falls back to decoding the
 * matching wrapper's state as a V4Container and reading its visible value. equal compares the
 * seven serialized parts. mergeAll copies onto this screen only the flags another screen set
 * explicitly, so an update can change visibility without replacing the widgets.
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
 * Fields are private and nullable so that an absent JSON key stays distinct from an explicit
 * value; mergeAll relies on that null.
 */
@Serializable
data class V4ViewScreen(
    @SerialName("body")
    private var _body: V4WidgetWrapper? = null,
    @SerialName("show_navbar")
    private var _showNavbar: Boolean? = null,
    @SerialName("show_header")
    private var _showHeader: Boolean? = null,
    @SerialName("show_footer")
    private var _showFooter: Boolean? = null,

    @SerialName("navbar")
    private var _navbar: V4WidgetWrapper? = null,
    @SerialName("header")
    private var _header: V4WidgetWrapper? = null,
    @SerialName("footer")
    private var _footer: V4WidgetWrapper? = null,

    private var currentTimeMillis: Long = System.currentTimeMillis()
) : BffBaseScreen() {

    val body: V4WidgetWrapper get() {
        // The fallback wrapper is created on each call and never stored, so changes made to it are
        // lost; call setBody to keep a body.
        return _body ?: V4WidgetWrapper()
    }

    fun setBody(value: V4WidgetWrapper) {
        this._body = value
    }

    fun getCurrentTimeMillis(): Long{
        return currentTimeMillis
    }

    fun setCurrentTimeMillis(millis: Long){
        this.currentTimeMillis = millis
    }

    // Without an explicit flag, the visibility of the navbar container decides.
    val showNavbar: Boolean get() {
        // Decoding runs again on every read while no flag is set. A null wrapper, a null state or
        // a decode error all give false; the error is printed and logged, not thrown.
        return this._showNavbar ?: run {
            val state = this._navbar?.state
            val container = if (state != null) {
                val json = SDK.json
                try {
                    json.decodeFromJsonElement<V4Container>(state)
                } catch (e: Exception) {
                    println("JE: toModel, tag=${V4Container::class.simpleName}, error=$e, model=$state LOGS")
                    Napier.e("Failed decode toModel: $state", e)
                    null
                }
            } else {
                null
            }
            container?.visible ?: false
        }
    }

    fun setShowNavbar(value: Boolean) {
        this._showNavbar = value
    }

    val showHeader: Boolean get() {
        // Same fallback as showNavbar, using the header wrapper's state.
        return this._showHeader ?: run {
            val state = this._header?.state
            val container = if (state != null) {
                val json = SDK.json
                try {
                    json.decodeFromJsonElement<V4Container>(state)
                } catch (e: Exception) {
                    println("JE: toModel, tag=${V4Container::class.simpleName}, error=$e, model=$state LOGS")
                    Napier.e("Failed decode toModel: $state", e)
                    null
                }
            } else {
                null
            }
            container?.visible ?: false
        }
    }

    fun setShowHeader(value: Boolean) {
        this._showHeader = value
    }

    val showFooter: Boolean get() {
        // Same fallback as showNavbar, using the footer wrapper's state.
        return this._showFooter ?: run {
            val state = this._footer?.state
            val container = if (state != null) {
                val json = SDK.json
                try {
                    json.decodeFromJsonElement<V4Container>(state)
                } catch (e: Exception) {
                    println("JE: toModel, tag=${V4Container::class.simpleName}, error=$e, model=$state LOGS")
                    Napier.e("Failed decode toModel: $state", e)
                    null
                }
            } else {
                null
            }
            container?.visible ?: false
        }
    }

    fun setShowFooter(value: Boolean) {
        this._showFooter = value
    }

    val navbar: V4WidgetWrapper get() {
        // As with body, the empty wrapper is not stored, so use setNavbar to keep one.
        return this._navbar ?: V4WidgetWrapper()
    }

    fun setNavbar(value: V4WidgetWrapper) {
        this._navbar = value
    }

    val header: V4WidgetWrapper get() {
        return this._header ?: V4WidgetWrapper()
    }

    fun setHeader(value: V4WidgetWrapper) {
        this._header = value
    }

    val footer: V4WidgetWrapper get() {
        return this._footer ?: V4WidgetWrapper()
    }

    fun setFooter(value: V4WidgetWrapper) {
        this._footer = value
    }

    fun equal(other: V4ViewScreen): Boolean {
        // Compares the raw fields, so an unset flag differs from an explicit false even when both
        // getters return false.
        return this._body == other._body
                && this._showNavbar == other._showNavbar
                && this._showHeader == other._showHeader
                && this._showFooter == other._showFooter

                && this._navbar == other._navbar
                && this._header == other._header
                && this._footer == other._footer
    }

    /**
     * Mutates and returns this instead of a copy. The body, navbar, header and footer wrappers are
     * not copied.
     */
    fun mergeAll(screen: V4ViewScreen): V4ViewScreen {
        if (screen._showNavbar != null) {
            // Because _showNavbar is non-null here, showNavbar returns it directly without
            // decoding.
            this.setShowNavbar(screen.showNavbar)
        }

        if (screen._showHeader != null) {
            this.setShowHeader(screen.showHeader)
        }

        if (screen._showFooter != null) {
            this.setShowFooter(screen.showFooter)
        }

        // The back-button flag follows the same rule: only an explicit value in screen overrides
        // this one.
        if (screen._disableBackButton != null) {
            this.disableBackButton = screen.disableBackButton
        }

        return this
    }
}
