/*
 * Holds one bottom navigation tab decoded by kotlinx.serialization, with JSON keys mapped onto
 * private nullable fields. Public getters fill in defaults when a key is absent, and the mutable
 * accessors write straight back to their backing fields. toBpsTab copies the id, title, enabled,
 * visible and icon values, after those defaults, into a BpsTab.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsTab
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Raw nullable values as received; the public accessors below supply defaults.
@Serializable
data class BffBottomNavItem(
    @SerialName("icon")
    private val _icon: BffIcon? = null,
    @SerialName("title")
    private val _title: String? = null,
    @SerialName("badge")
    private val _badge: Int? = null,

    @SerialName("initial_screen")
    private val _initialScreen: String? = null,
    @SerialName("initial_screen_type")
    private val _initialScreenType: String? = null,
    @SerialName("preload_screen")
    private val _preloadScreen: Boolean? = null,

    @SerialName("active_color")
    private var _activeColor: String? = null,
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

    val title: String
        get() = _title ?: ""
    val badge: Int
        get() = _badge ?: 0

    /**
     * An absent key counts as true, so the item hides only when visible is explicitly false.
     */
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
     * Both flags must be true; for example, visible true with enabled false yields false.
     */
    fun isVisible() = visible && enabled

    val initialScreen: String
        get() = _initialScreen ?: ""
    val initialScreenType: String
        get() = _initialScreenType ?: ""
    val preloadScreen: Boolean
        get() = _preloadScreen ?: false

    /**
     * Unlike the other accessors, this one has no default, so null means no active colour was
     * given.
     */
    var activeColor: String?
        get() = _activeColor
        set(value) {
            _activeColor = value
        }

    var id: String
        get() = _id ?: ""
        set(value) {
            _id = value
        }

    /**
     * The badge, initial screen fields, preload flag and active colour are not carried over to the
     * tab.
     */
    fun toBpsTab(): BpsTab = BpsTab(
        _id = id,
        _label = title,
        _enabled = enabled,
        _visible = visible,
        _icon = icon
    )
}
