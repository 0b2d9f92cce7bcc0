/*
 * Holds a widget's initial state decoded from JSON. Each raw field stays nullable so that an
 * absent key is kept apart from a sent value, while the public properties fill in defaults.
 */
package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffInitialWidgetData(
    @SerialName("visible")
    private val _visible: Boolean? = null,
    @SerialName("enabled")
    private val _enabled: Boolean? = null,
    @SerialName("loading")
    private val _loading: Boolean? = null,
    @SerialName("children")
    private var _children: List<BffWidgetWrapper>? = null,
    @SerialName("view")
    private val _view: List<BffWidgetWrapper>? = null,
) {

    /**
     * An absent list reads as empty, and setting it stores the list in the backing field.
     */
    var children: List<BffWidgetWrapper>
        get() = _children ?: emptyList()
        set(value) {
            _children = value
        }

    /**
     * A missing visibility reads as true, so isVisibleNotNull is the only way to tell an explicit
     * true from an absent key.
     */
    val visible: Boolean
        get() = _visible ?: true
    fun isVisibleNotNull() = _visible != null

    val enabled: Boolean
        get() = _enabled ?: true
    fun isEnabledNotNull() = _enabled != null

    val loading: Boolean
        get() = _loading ?: false
    fun isLoadingNotNull() = _loading != null
}
