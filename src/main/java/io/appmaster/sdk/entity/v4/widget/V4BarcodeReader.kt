/*
 * Describes a barcode reader widget whose five settings are read from serialized input and may
 * each be left unset. Nullable backing fields record whether a setting was given, and the public
 * properties fill in defaults. The merge methods use that unset state to layer one widget's
 * settings onto another before passing the shared fields on to the base class.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4BarcodeReader(
    @SerialName("properties") private var _properties: List<V4BarcodeProperties>? = null,
    @SerialName("2d_properties") private var _tdProperties: List<V4Barcode2DProperties>? = null,
    @SerialName("autostart") private var _autoStart: Boolean? = null,
    @SerialName("stop_on_read") private var _stopOnRead: Boolean? = null,
    @SerialName("scanning_indicator") private var _scanningIndicator: Boolean? = null
) : V4BaseWidget() {

    // Non-null views of the serialized fields, falling back to defaults when unset
    var properties: List<V4BarcodeProperties>
        get() = _properties ?: emptyList()
        set(value) {
            // Every setter stores a non-null value, so once a property is assigned, mergeIfNull
            // treats it as set and will no longer fill it.
            _properties = value
        }
    var tdProperties: List<V4Barcode2DProperties>
        get() = _tdProperties ?: emptyList()
        set(value) {
            _tdProperties = value
        }
    var autoStart: Boolean
        get() = _autoStart ?: true
        set(value) {
            _autoStart = value
        }
    var stopOnRead: Boolean
        get() = _stopOnRead ?: false
        set(value) {
            _stopOnRead = value
        }
    var scanningIndicator: Boolean
        get() = _scanningIndicator ?: true
        set(value) {
            _scanningIndicator = value
        }

    /**
     * Overwrites this widget's fields with those the other widget has set and keeps its own where
     * the other's are null. The cast throws if the other widget is a different subtype.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val barcodeWidget: V4BarcodeReader = widget as V4BarcodeReader
        barcodeWidget._properties?.let { properties = barcodeWidget.properties }
        barcodeWidget._tdProperties?.let { tdProperties = barcodeWidget.tdProperties }
        barcodeWidget._autoStart?.let { autoStart = barcodeWidget.autoStart }
        barcodeWidget._stopOnRead?.let { stopOnRead = barcodeWidget.stopOnRead }
        barcodeWidget._scanningIndicator?.let { scanningIndicator = barcodeWidget.scanningIndicator }
        return super.merge(widget)
    }

    /**
     * Fills only the fields that are still null here. For example, if this autoStart is null and
     * the other's is false, it becomes false; if this one is already true, it stays true.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val barcodeWidget: V4BarcodeReader = widget as V4BarcodeReader
        if (_properties == null) {
            barcodeWidget._properties?.let {
                properties = barcodeWidget.properties
            }
        }
        if (_tdProperties == null) {
            barcodeWidget._tdProperties?.let {
                tdProperties = barcodeWidget.tdProperties
            }
        }
        if (_autoStart == null) {
            barcodeWidget._autoStart?.let {
                autoStart = barcodeWidget.autoStart
            }
        }
        if (_stopOnRead == null) {
            barcodeWidget._stopOnRead?.let {
                stopOnRead = barcodeWidget.stopOnRead
            }
        }
        if (_scanningIndicator == null) {
            barcodeWidget._scanningIndicator?.let {
                scanningIndicator = barcodeWidget.scanningIndicator
            }
        }
        return super.mergeIfNull(widget)
    }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // Data class equality compares only the five nullable constructor fields, so a null
        // autoStart is not equal to an explicit true. The base class fields are checked through
        // super.
        return (widget as V4BarcodeReader) == this && super.isEqual(widget)
    }
}
