package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.v4.widget.attribute.V4ImagePosition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Начальные данные виджета
 *
 * @property visible [Опционально] Видимость виджета
 * @property enabled [Опционально] Активность виджета
 * @property loading [Опционально] Состояние загрузки виджета
 * @constructor Создает данные для мета информации виджета
 */
@Serializable
data class V4InitialWidgetData(
    @JvmField
    @SerialName("visible")
    val _visible: Boolean? = null,
    @JvmField
    @SerialName("enabled")
    val _enabled: Boolean? = null,
    @JvmField
    @SerialName("loading")
    val _loading: Boolean? = null,
    @JvmField
    @SerialName("element_position")
    val _elementPosition: V4ImagePosition? = null,
){
    /**
     * Absent flags read as true here and for enabled, false for loading.
     */
    val visible: Boolean get() = _visible ?: true

    val enabled: Boolean get() = _enabled ?: true

    val loading: Boolean get() = _loading ?: false

    /**
     * When absent, each read builds a new default V4ImagePosition.
     */
    val elementPosition: V4ImagePosition get() = _elementPosition ?: V4ImagePosition()

    /**
     * Tells an omitted "visible" from an explicit true, which the getter hides; the two checks
     * below do likewise.
     */
    val isVisibleNotNull get() = _visible != null

    val isEnabledNotNull get() = _enabled != null

    val isLoadingNotNull get() = _loading != null

}
