package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import io.appmaster.sdk.entity.widget.attribute.BffBorder
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Attributes for button type.
 */
@Serializable
data class BffButtonTypeAttr(
    @SerialName("color") private var _color: String? = null,
    @SerialName("border") private var _border: BffBorder? = null,
    @SerialName("background") private var _background: BffBackground? = null
) {
    /**
     * Foreground color.
     */
    var color: String
        get() = _color.orEmpty()
        set(value) { _color = value }

    /**
     * Border.
     */
    var border: BffBorder
        get() = _border ?: BffBorder()
        set(value) { _border = value }

    /**
     * Background.
     */
    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) { _background = value }
}
