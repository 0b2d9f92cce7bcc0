/*
 * Holds a screen's background and status-bar settings in nullable backing fields, each exposed
 * through a non-null property that supplies a default when the field is unset. mergeAll copies
 * another state's explicitly set fields onto this one, so a null in the source keeps the current
 * value. equal compares only the two background fields.
 */
package io.appmaster.sdk.entity.v4.screen

import io.appmaster.sdk.entity.screen.V4StatusBarTheme
import io.appmaster.sdk.entity.v4.widget.attribute.V4Background
import kotlinx.serialization.Serializable

@Serializable
abstract class V4ScreenState(
    var _background: List<V4Background>? = null,
    var _backgroundColor: String? = null,
    var _backButton: Boolean? = null,
    var _statusBarVisibility: Boolean? = null,
    var _enableSafeAreas: Boolean? = null,
    var _statusBarTheme: V4StatusBarTheme? = null,
    var _statusBarBackgroundColor: String? = null
) {
    var background: List<V4Background>
        get() = _background ?: emptyList()
        set(value) {
            _background = value
        }

    var backgroundColor: String
        get() = _backgroundColor ?: ""
        set(value) {
            _backgroundColor = value
        }

    /**
     * Reads and writes _backButton. When it is unset, the getter returns false.
     */
    var disableBackButton: Boolean
        get() = _backButton ?: false
        set(value) {
            _backButton = value
        }

    var enableSafeAreas: Boolean
        get() = _enableSafeAreas ?: false
        set(value) {
            _enableSafeAreas = value
        }

    /**
     * When the field is unset, the getter returns this fixed colour string.
     */
    var statusBarBackgroundColor: String
        get() = _statusBarBackgroundColor ?: "#FFFFFF00"
        set(value) {
            _statusBarBackgroundColor = value
        }

    var statusBarTheme: V4StatusBarTheme
        get() = _statusBarTheme ?: V4StatusBarTheme.DEFAULT
        set(value) {
            _statusBarTheme = value
        }

    /**
     * Unlike the other Boolean properties, an unset value here reads as true.
     */
    var statusBarVisibility: Boolean
        get() = _statusBarVisibility ?: true
        set(value) {
            _statusBarVisibility = value
        }

    /**
     * Status bar, back button and safe-area fields are ignored, so two states that differ only in
     * those fields count as equal.
     */
    fun equal(other: V4ScreenState): Boolean {
        return _background == other._background && _backgroundColor == other._backgroundColor
    }

    /**
     * Each check reads the raw backing field, because the getters never return null and would copy
     * defaults over set values. For example, if screen sets only _backgroundColor = "#000", only
     * backgroundColor changes. Mutates and returns this.
     */
    fun mergeAll(screen: V4ScreenState): V4ScreenState {
        if (screen._background != null) {
            // Assigns the same list instance held by screen, so both states then share it.
            background = screen.background
        }
        if (screen._backgroundColor != null) {
            backgroundColor = screen.backgroundColor
        }
        if (screen._backButton != null) {
            disableBackButton = screen.disableBackButton
        }
        if (screen._statusBarVisibility != null) {
            statusBarVisibility = screen.statusBarVisibility
        }
        if (screen._enableSafeAreas != null) {
            enableSafeAreas = screen.enableSafeAreas
        }
        if (screen._statusBarTheme != null) {
            statusBarTheme = screen.statusBarTheme
        }
        if (screen._statusBarBackgroundColor != null) {
            statusBarBackgroundColor = screen.statusBarBackgroundColor
        }
        return this
    }
}
