/*
 * Describes a rating widget, such as a row of star icons, that is read from JSON by
 * kotlinx.serialization. Each JSON key fills a nullable backing field, and null means the key was
 * absent. Public getters turn null into a companion default without storing it. merge and
 * mergeIfNull copy only fields the other widget set explicitly, then hand off to the base class
 * for its shared state.
 */
package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keep the raw fields nullable, because merge and mergeIfNull rely on null to tell "not given"
 * apart from a value that happens to equal a default.
 */
@Serializable
data class V4Rate(
    @SerialName("active_color")
    private var _activeColor: String? = null,
    @SerialName("inactive_color")
    private var _inactiveColor: String? = null,
    @SerialName("max_value")
    private var _maxValue: Double? = null,
    @SerialName("value")
    private var _value: Double? = null,
    @SerialName("allow_half")
    var _allowHalf: Boolean? = null,
    @SerialName("clearable")
    var _clearable: Boolean? = null,
    @SerialName("size")
    var _size: Int? = null,
    @SerialName("icon")
    var _icon: String? = null,
    @SerialName("rotate")
    var _rotate: Float? = null,
    @SerialName("row_gap")
    var _rowGap: Int? = null,
) : V4BaseWidget() {

    /**
     * The getters read the raw field or fall back to a default. For example, JSON without
     * "max_value" gives maxValue 5.0 while _maxValue stays null.
     */
    val activeColor: String get() {
        return _activeColor ?: DEFAULT_ACTIVE_COLOR
    }

    val allowHalf: Boolean get() {
        return _allowHalf ?: DEFAULT_ALLOW_HALF
    }

    val clearable: Boolean get() {
        return _clearable ?: DEFAULT_CLEARABLE
    }

    val icon: String get() {
        return _icon ?: DEFAULT_ICON
    }

    val inactiveColor: String get() {
        return _inactiveColor ?: DEFAULT_INACTIVE_COLOR
    }

    val maxValue: Double get() {
        return _maxValue ?: DEFAULT_MAX_VALUE
    }

    val rotate: Float get() {
        return _rotate ?: DEFAULT_ROTATE
    }

    val rowGap: Int get() {
        return _rowGap ?: DEFAULT_ROW_GAP
    }

    val size: Int get() {
        return _size ?: DEFAULT_SIZE
    }

    val value: Double get() {
        return _value ?: DEFAULT_VALUE
    }

    /**
     * The cast throws ClassCastException if widget is not a V4Rate. Data-class equality compares
     * only the ten constructor fields, so super.isEqual must check the base-class state.
     */
    override fun isEqual(widget: V4BaseWidget): Boolean {
        return (widget as V4Rate) == this && super.isEqual(widget)
    }

    /**
     * Each field is copied only when the other widget's raw field is non-null, so defaults never
     * overwrite explicit values here. For example, if the other widget has only _size = 24, only
     * size changes. The base-class merge runs last, and its result is returned.
     */
    override fun merge(widget: V4BaseWidget): V4BaseWidget {
        val rate = widget as V4Rate

        if (rate._activeColor != null) {
            setActiveColor(rate.activeColor)
        }

        if (rate._inactiveColor != null) {
            setInactiveColor(rate.inactiveColor)
        }

        if (rate._maxValue != null) {
            setMaxValue(rate.maxValue)
        }

        if (rate._value != null) {
            setValue(rate.value)
        }

        if (rate._allowHalf != null) {
            setAllowHalf(rate.allowHalf)
        }


        if (rate._clearable != null) {
            setClearable(rate.clearable)
        }

        if (rate._size != null) {
            setSize(rate.size)
        }

        if (rate._icon != null) {
            setIcon(rate.icon)
        }

        if (rate._rotate != null) {
            setRotate(rate.rotate)
        }

        if (rate._rowGap != null) {
            setRowGap(rate.rowGap)
        }


        return super.merge(widget)
    }


    /**
     * Each field is filled only where this widget's raw field is still null, so values already set
     * here are kept. For example, if this has _size = 16 and the other has 24, size stays 16.
     */
    override fun mergeIfNull(widget: V4BaseWidget): V4BaseWidget {
        val rate = widget as V4Rate

        if (this._activeColor == null && rate._activeColor != null) {
            setActiveColor(rate.activeColor)
        }

        if (this._inactiveColor == null && rate._inactiveColor != null) {
            setInactiveColor(rate.inactiveColor)
        }

        if (this._maxValue == null && rate._maxValue != null) {
            setMaxValue(rate.maxValue)
        }

        if (this._value == null && rate._value != null) {
            setValue(rate.value)
        }

        if (this._allowHalf == null && rate._allowHalf != null) {
            setAllowHalf(rate.allowHalf)
        }

        if (this._clearable == null && rate._clearable != null) {
            setClearable(rate.clearable)
        }

        if (this._size == null && rate._size != null) {
            setSize(rate.size)
        }

        if (this._icon == null && rate._icon != null) {
            setIcon(rate.icon)
        }

        if (this._rotate == null && rate._rotate != null) {
            setRotate(rate.rotate)
        }

        if (this._rowGap == null && rate._rowGap != null) {
            setRowGap(rate.rowGap)
        }


        return super.mergeIfNull(widget)
    }

    /**
     * Setters write the raw field, so the value then counts as set in equality and in any later
     * merge or mergeIfNull.
     */
    fun setActiveColor(value: String) {
        this._activeColor = value
    }

    fun setAllowHalf(value: Boolean) {
        this._allowHalf = value
    }

    fun setClearable(value: Boolean) {
        this._clearable = value
    }

    fun setIcon(value: String) {
        this._icon = value
    }

    fun setInactiveColor(value: String) {
        this._inactiveColor = value
    }

    fun setMaxValue(value: Double) {
        this._maxValue = value
    }

    fun setRotate(value: Float) {
        this._rotate = value
    }

    fun setRowGap(value: Int) {
        this._rowGap = value
    }

    fun setSize(value: Int) {
        this._size = value
    }

    fun setValue(value: Double) {
        this._value = value
    }

    /**
     * The getters return these values whenever a field is null, but never write them back into the
     * field.
     */
    companion object {
        const val DEFAULT_ACTIVE_COLOR = "#FFCC33"
        const val DEFAULT_ALLOW_HALF = false
        const val DEFAULT_CLEARABLE = false
        const val DEFAULT_ICON = "fa-solid fa-star fa-fw"
        const val DEFAULT_INACTIVE_COLOR = "#DBDBDF"
        const val DEFAULT_MAX_VALUE = 5.0
        const val DEFAULT_ROTATE = 0F
        const val DEFAULT_ROW_GAP = 8
        const val DEFAULT_SIZE = 16
        const val DEFAULT_VALUE = 0.0
    }
}
