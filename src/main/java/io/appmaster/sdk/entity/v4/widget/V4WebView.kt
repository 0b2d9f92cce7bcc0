/*
 * Models a web view widget whose four settings are kept as nullable serialized fields, so a
 * missing JSON key stays distinct from an explicit value. Public properties read these fields and
 * fall back to defaults when they are null. merge and mergeIfNull use that nullness to choose
 * which fields to copy from another widget, then pass the rest to the superclass.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data class equality compares only these four constructor fields, so a null field and an explicit
 * value equal to its default are not equal.
 */
@Serializable
data class V4WebView(
    @SerialName("url")
    private var _url: String? = null,
    @SerialName("enable_javascript")
    private var _enableJavaScript: Boolean? = null,
    @SerialName("force_vertical_scrolling")
    private var _forceVerticalScrolling: Boolean? = null,
    @SerialName("force_horizontal_scrolling")
    private var _forceHorizontalScrolling: Boolean? = null,
) : V4BaseWidget() {

    var url: String
        get() = _url ?: "https://start-page.example"
        set(value) {
            _url = value
        }
    var enableJavaScript: Boolean
        get() = _enableJavaScript ?: true
        set(value) {
            _enableJavaScript = value
        }
    var forceVerticalScrolling: Boolean
        get() = _forceVerticalScrolling ?: true
        set(value) {
            _forceVerticalScrolling = value
        }
    var forceHorizontalScrolling: Boolean
        get() = _forceHorizontalScrolling ?: true
        set(value) {
            _forceHorizontalScrolling = value
        }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // The cast throws for any other widget type.
        return (widget as V4WebView) == this && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val webViewWidget = widget as V4WebView
        // Tests the raw field so that a default from webViewWidget never overwrites a value set
        // here.
        if (webViewWidget._url != null) {
            this.url = webViewWidget.url
        }
        if (webViewWidget._enableJavaScript != null) {
            this.enableJavaScript = webViewWidget.enableJavaScript
        }
        if (webViewWidget._forceVerticalScrolling != null) {
            this.forceVerticalScrolling = webViewWidget.forceVerticalScrolling
        }
        if (webViewWidget._forceHorizontalScrolling != null) {
            this.forceHorizontalScrolling = webViewWidget.forceHorizontalScrolling
        }
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val webViewWidget = widget as V4WebView
        // Fills gaps only: if this has url null and the other has a URL, it is copied, but a false
        // enableJavaScript here stays even if the other is true.
        if (this._url == null && webViewWidget._url != null) {
            this.url = webViewWidget.url
        }
        if (this._enableJavaScript == null && webViewWidget._enableJavaScript != null) {
            this.enableJavaScript = webViewWidget.enableJavaScript
        }
        if (this._forceVerticalScrolling == null && webViewWidget._forceVerticalScrolling != null) {
            this.forceVerticalScrolling = webViewWidget.forceVerticalScrolling
        }
        if (this._forceHorizontalScrolling == null && webViewWidget._forceHorizontalScrolling != null) {
            this.forceHorizontalScrolling = webViewWidget.forceHorizontalScrolling
        }
        return super.mergeIfNull(widget)
    }
}
