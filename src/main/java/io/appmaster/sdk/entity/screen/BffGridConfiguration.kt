/*
 * Maps grid layout settings from snake_case keys into nullable private fields. Each public
 * property reads its field and falls back to 0, 0.0f or an empty list when the key was absent.
 * Each setter writes straight to the field.
 */
package io.appmaster.sdk.entity.screen

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class BffGridConfiguration(
    @SerialName("items_per_row")
    private var _itemsPerRow: Int? = null,
    @SerialName("height_ratio")
    private var _heightRatio: Float? = null,
    @SerialName("row_spacing")
    private var _rowSpacing: Int? = null,
    @SerialName("col_spacing")
    private var _colSpacing: Int? = null,
    @SerialName("padding")
    private var _padding: List<Int>? = null,
) {
    public var itemsPerRow: Int
        get() = _itemsPerRow ?: 0
        set(value) {
            this._itemsPerRow = value
        }

    public var heightRatio: Float
        get() = _heightRatio ?: 0.0f
        set(value) {
            this._heightRatio = value
        }

    public var rowSpacing: Int
        get() = _rowSpacing ?: 0
        set(value) {
            this._rowSpacing = value
        }

    public var colSpacing: Int
        get() = _colSpacing ?: 0
        set(value) {
            this._colSpacing = value
        }

    /**
     * When padding is absent, every read returns a new empty list that is never stored, so
     * _padding stays null until the setter runs.
     */
    public var padding: List<Int>
        get() = _padding ?: arrayListOf()
        set(value) {
            this._padding = value
        }
}
