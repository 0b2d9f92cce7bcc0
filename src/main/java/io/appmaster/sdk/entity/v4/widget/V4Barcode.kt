/*
 * Holds a barcode widget's settings as a serializable record in which every field stays null until
 * it is read from JSON or assigned. Each public property returns its backing field or a fixed
 * default, and each setter stores a non-null value. merge overwrites this widget with every field
 * another V4Barcode has set. mergeIfNull fills only the fields still null here. Both change this
 * object in place and then pass the same widget on to the base class.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The keys "1d_type" and "2d_type" feed type and type2D. A key missing from the JSON leaves its
 * field null, so the widget can tell an unset value from one set to the default.
 */
@Serializable
data class V4Barcode(
    @SerialName("data") private var _data: String? = null,
    @SerialName("dimension") private var _dimension: V4BarcodeDimention? = null,
    @SerialName("1d_type") private var _type: V4BarcodeProperties? = null,
    @SerialName("2d_type") private var _type2D: V4Barcode2DProperties? = null,
    @SerialName("barcode_height") private var _barcodeHeight: Int? = null,
    @SerialName("rotate") private var _rotate: Int? = null,
    @SerialName("barcode_color") private var _barcodeColor: String? = null,
    @SerialName("data_color") private var _dataColor: String? = null,
    @SerialName("bar_color") private var _barColor: String? = null,
    @SerialName("data_align") private var _dataAlign: V4BarcodeDataAlign? = null,
    @SerialName("show_data") private var _showData: Boolean? = null
) : V4BaseWidget() {

    /**
     * Reading a property never gives null. An unset field reads as its default, for example
     * barColor "#000000CC" or barcodeHeight 120, and the backing field stays null until a setter
     * runs.
     */
    var barColor: String
        get() = _barColor ?: "#000000CC"
        set(value) {
            _barColor = value
        }

    var barcodeColor: String
        get() = _barcodeColor ?: "#000000CC"
        set(value) {
            _barcodeColor = value
        }

    var barcodeHeight: Int
        get() = _barcodeHeight ?: 120
        set(value) {
            _barcodeHeight = value
        }

    var data: String
        get() = _data ?: "ABC-abc-1234"
        set(value) {
            _data = value
        }

    var dataAlign: V4BarcodeDataAlign
        get() = _dataAlign ?: V4BarcodeDataAlign.CENTER
        set(value) {
            _dataAlign = value
        }

    var dataColor: String
        get() = _dataColor ?: "#0075FF"
        set(value) {
            _dataColor = value
        }

    var dimension: V4BarcodeDimention
        get() = _dimension ?: V4BarcodeDimention.LINEAR_CODE
        set(value) {
            _dimension = value
        }

    var rotate: Int
        get() = _rotate ?: 0
        set(value) {
            _rotate = value
        }

    var showData: Boolean
        get() = _showData ?: true
        set(value) {
            _showData = value
        }

    var type: V4BarcodeProperties
        get() = _type ?: V4BarcodeProperties.EAN_8
        set(value) {
            _type = value
        }

    var type2D: V4Barcode2DProperties
        get() = _type2D ?: V4Barcode2DProperties.QR_CODE
        set(value) {
            _type2D = value
        }

    override fun isEqual(widget: V4BaseWidget): Boolean {
        // The cast throws ClassCastException for any other widget type. The data class == compares
        // only the eleven constructor fields, nulls included. So _rotate null and _rotate 0 count
        // as different, although rotate reads 0 on both.
        return widget as V4Barcode == this && super.isEqual(widget)
    }

    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        // The cast throws ClassCastException for another widget type. It also lets the code below
        // read the other widget's private fields.
        widget as V4Barcode

        // The raw field is tested rather than the property, because the property is never null. If
        // the other widget has _data null, this widget keeps its own value instead of receiving
        // "ABC-abc-1234".
        if (widget._data != null) {
            this.data = widget.data
        }
        if (widget._dimension != null) {
            this.dimension = widget.dimension
        }
        if (widget._type != null) {
            this.type = widget.type
        }
        if (widget._type2D != null) {
            this.type2D = widget.type2D
        }
        if (widget._barcodeHeight != null) {
            this.barcodeHeight = widget.barcodeHeight
        }
        if (widget._rotate != null) {
            this.rotate = widget.rotate
        }
        if (widget._barcodeColor != null) {
            this.barcodeColor = widget.barcodeColor
        }
        if (widget._dataColor != null) {
            this.dataColor = widget.dataColor
        }
        if (widget._barColor != null) {
            this.barColor = widget.barColor
        }
        if (widget._dataAlign != null) {
            this.dataAlign = widget.dataAlign
        }
        if (widget._showData != null) {
            this.showData = widget.showData
        }

        // All barcode fields are copied before the base class merges its own fields.
        return super.merge(widget)
    }

    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        widget as V4Barcode

        // A field is copied only when it is null here and set on the other widget. If this has
        // _rotate 90 and the other has 45, this keeps 90. If this has _rotate null, it takes 45.
        if (this._data == null && widget._data != null) {
            this.data = widget.data
        }
        if (this._dimension == null && widget._dimension != null) {
            this.dimension = widget.dimension
        }
        if (this._type == null && widget._type != null) {
            this.type = widget.type
        }
        if (this._type2D == null && widget._type2D != null) {
            this.type2D = widget.type2D
        }
        if (this._barcodeHeight == null && widget._barcodeHeight != null) {
            this.barcodeHeight = widget.barcodeHeight
        }
        if (this._rotate == null && widget._rotate != null) {
            this.rotate = widget.rotate
        }
        if (this._barcodeColor == null && widget._barcodeColor != null) {
            this.barcodeColor = widget.barcodeColor
        }
        if (this._dataColor == null && widget._dataColor != null) {
            this.dataColor = widget.dataColor
        }
        if (this._barColor == null && widget._barColor != null) {
            this.barColor = widget.barColor
        }
        if (this._dataAlign == null && widget._dataAlign != null) {
            this.dataAlign = widget.dataAlign
        }
        if (this._showData == null && widget._showData != null) {
            this.showData = widget.showData
        }

        // Base class fields are filled under the same rule after the barcode fields.
        return super.mergeIfNull(widget)
    }

}
