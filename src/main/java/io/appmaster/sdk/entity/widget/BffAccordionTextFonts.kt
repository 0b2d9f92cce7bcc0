/*
 * Serializes the fonts for an accordion's content and its expanded and collapsed headers, each
 * backed by a nullable field so that missing JSON keys stay null.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffFont
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffAccordionTextFonts(
    @SerialName("content")
    var _content: BffFont? = null,
    @SerialName("header_expand")
    var _headerExpand: BffFont? = null,
    @SerialName("header_collapse")
    var _headerCollapse: BffFont? = null,
) {
    /**
     * When unset, each read returns a new default BffFont that is not stored unless it is assigned
     * back.
     */
    var content: BffFont
        get() = _content ?: BffFont()
        set(value) {
            _content = value
        }

    var headerCollapse: BffFont
        get() = _headerCollapse ?: BffFont()
        set(value) {
            _headerCollapse = value
        }

    var headerExpand: BffFont
        get() = _headerExpand ?: BffFont()
        set(value) {
            _headerExpand = value
        }
}
