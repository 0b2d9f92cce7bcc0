/*
 * Holds the background, bps list and back-button flag shared by screen models, read from
 * serialized data. The raw fields are nullable, and the matching properties read them with
 * defaults and write straight back to them.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.widget.attribute.BffBackground
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
abstract class BffBaseScreen(
    @SerialName("background") var _background: BffBackground? = null,
    @SerialName("bps") var _bps: List<String>? = null,
    @SerialName("disable_back_button") var _disableBackButton: Boolean? = null
) {
    var background: BffBackground
        get() = _background ?: BffBackground()
        set(value) {
            _background = value
        }

    /**
     * Reads and writes the color on whatever object background returns at that moment.
     */
    var backgroundColor: String
        get() = background.color
        set(value) {
            background.color = value
        }

    /**
     * A missing list reads as empty and a missing flag as false.
     */
    var bps: List<String>
        get() = _bps ?: listOf()
        set(value) {
            _bps = value
        }

    var disableBackButton: Boolean
        get() = _disableBackButton ?: false
        set(value) {
            _disableBackButton = value
        }

}
