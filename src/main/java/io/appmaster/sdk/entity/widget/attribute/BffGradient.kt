package io.appmaster.sdk.entity.widget.attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * @param _type тип градиента.
 * @param _distribution информация о переходов цветов (точках цвета). Количество точек цветов
 * может быть больше двух.
 * @param _angle градус градиента.
 */
@Serializable
data class BffGradient(
    @SerialName("type") private val _type: BffGradientType? = null,
    @SerialName("distribution") private val _distribution: List<BffGradientDistribution>? = null,
    @SerialName("angle") private val _angle: Float? = null,
) {

    /**
     * Absent fields get fixed fallbacks so callers never see null: LINEAR type, an empty stop list
     * and a zero angle.
     */
    val type get() = _type ?: BffGradientType.LINEAR
    val distribution get() = _distribution ?: emptyList()
    val angle get() = _angle ?: 0.0f

}
