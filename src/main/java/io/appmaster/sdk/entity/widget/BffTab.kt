package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsTab
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A tab of a tabs screen. Raw nullable values as received; the accessors below supply defaults.
 */
@Serializable
data class BffTab(
    @SerialName("icon")
    private val _icon: BffIcon? = null,
    @SerialName("text")
    private val _text: String? = null,
    @SerialName("initial_screen")
    private val _initialScreen: String? = null,
    @SerialName("initial_screen_type")
    private val _initialScreenType: String? = null,
    @SerialName("visible")
    private var _visible: Boolean? = null,
    @SerialName("enabled")
    private var _enabled: Boolean? = null,
    @SerialName("id")
    private var _id: String? = null,
    @SerialName("timestapm")
    private val _timestapm: Long? = null,
) {
    val icon: BffIcon
        get() = _icon ?: BffIcon()

    val text: String
        get() = _text ?: ""

    /** The tab's label, as the tab strip labels it (TabConfigLambda). */
    val title: String
        get() = text

    val initialScreen: String
        get() = _initialScreen ?: ""

    val initialScreenType: String
        get() = _initialScreenType ?: ""

    var visible: Boolean
        get() = _visible ?: true
        set(value) {
            _visible = value
        }

    var enabled: Boolean
        get() = _enabled ?: true
        set(value) {
            _enabled = value
        }

    /**
     * Shown only when both flags hold.
     */
    val isVisible: Boolean
        get() = visible && enabled

    var id: String
        get() = _id ?: ""
        set(value) {
            _id = value
        }

    fun toBpsTab(): BpsTab = BpsTab(
        _id = id,
        _label = text,
        _enabled = enabled,
        _visible = visible,
        _icon = icon
    )
}
