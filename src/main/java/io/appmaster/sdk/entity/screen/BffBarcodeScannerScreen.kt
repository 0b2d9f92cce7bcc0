/*
 * Holds the barcode scanner screen's settings as read from serialized data, adding the shared
 * background and back-button fields of BffBaseScreen. Each serialized field may be absent, and a
 * non-null property reads it and substitutes a default.
 */
package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.entity.widget.BffWidgetWrapper
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBarcodeScannerScreen(
    @SerialName("show_navbar") private val _showNavbar: Boolean? = null,
    @SerialName("navbar") private var _navbar: BffWidgetWrapper? = null,
    @SerialName("formats") private val _formats: HashMap<BffBarcodeFormat, Boolean>? = null,
    @SerialName("show_confirmation") private val _showConfirmation: Boolean? = null,
    var currentTimeMillis: Long = System.currentTimeMillis()
) : BffBaseScreen() {
    /**
     * If no navbar was set, each read returns a new empty BffWidgetWrapper without storing it.
     */
    var navbar: BffWidgetWrapper
        get() = _navbar ?: BffWidgetWrapper()
        set(value) {
            _navbar = value
        }

    /**
     * While the field is null, each read returns a new empty map, so entries put into it are not
     * kept.
     */
    val formats: HashMap<BffBarcodeFormat, Boolean>
        get() = _formats ?: hashMapOf()

    /**
     * A missing flag reads as false, as does showConfirmation.
     */
    val showNavbar: Boolean
        get() = _showNavbar ?: false

    val showConfirmation: Boolean
        get() = _showConfirmation ?: false

    fun mergeAll(screen: BffBarcodeScannerScreen): BffBarcodeScannerScreen {
        return this
    }

}
