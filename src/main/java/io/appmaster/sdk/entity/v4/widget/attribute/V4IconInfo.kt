/*
 * Holds an icon's serializable name, color and rotation, where each public property reads its
 * nullable backing field and returns a fixed default while that field is null.
 */
package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 *
 * v4: Получение данных об иконке, её повороте и цвете
 *
 *
 */
@Serializable
data class V4IconInfo(

    // data

    @SerialName("name")
    private var _name: String? = null,
    @SerialName("color")
    private var _color: String? = null,
    @SerialName("rotate")
    private var _rotate: Float? = null

) {

    var name: String
        get() = _name ?: "fa-solid fa-star fa-fw"
        set(value) {
            _name = value
        }

    var color: String
        get() = _color ?: "#000000"
        set(value) {
            _color = value
        }

    /**
     * A null or absent rotate reads as 0F, and assigning any value replaces the stored null.
     */
    var rotate: Float
        get() = _rotate ?: 0F
        set(value) {
            _rotate = value
        }

}
