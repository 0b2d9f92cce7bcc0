package io.appmaster.sdk.model.data.storage

import io.appmaster.sdk.util.clear
import io.appmaster.sdk.util.getString
import io.appmaster.sdk.util.getStringOrNull
import io.appmaster.sdk.util.putString
import io.realm.Realm

class ColorPrefs(val realm: Realm) {

    companion object {

    }

    /**
     * Unlike AppPrefs and BPSPrefs, this calls clear() without the true flag.
     */
    fun clear() {
        realm.clear()
    }

    /**
     * Primary Color
     *
     * Default: "#303f9f"
     */
    fun getPrimaryColor(): String {
        return realm.getString("primary", "#303f9f")
    }

    /**
     * Primary Text Color
     *
     * Default: "#ffffff"
     */
    fun getPrimaryTextColor(): String {
        return realm.getString("primary_text", "#ffffff")
    }

    /**
     * Accent Color
     *
     * Default: "#56ccf2"
     */
    fun getAccentColor(): String {
        return realm.getString("accent", "#56ccf2")
    }

    /**
     * Accent Text Color
     *
     * Default: "#000000"
     */
    fun getAccentTextColor(): String {
        return realm.getString("accent_text", "#000000")
    }

    /**
     * App Background Color
     *
     * Default: "#FFFFFF"
     */
    fun getAppBackground(): String {
        return realm.getString("app_background", "#FFFFFF")
    }

    /**
     * get color by name
     * sample color_name: primary, primary_text, accent, accent_text, app_background
     */
    fun getColorByName(name: String): String? {
        // Returns null for an unset name, even one of the five above, instead of their defaults.
        return realm.getStringOrNull(name)
    }

    /**
     * Update or save a color
     */
    suspend fun saveColor(colorName: String, hexValue: String) {
        // colorName is the raw key, so saving "primary" changes what getPrimaryColor() returns.
        // hexValue is stored without any format check.
        realm.putString(colorName, hexValue)
    }
}
