/*
 * Wraps a Realm instance as typed app-level settings. Each property reads and writes one string or
 * int key through the util extensions and falls back to a fixed default when the key is absent.
 * Some keys are constants; others are rebuilt on each access by appending SDK.hash(), so their
 * values follow whatever that call returns at the time. saveAppSettings copies the name, version
 * and build date from AppSettings into these properties, then passes its colors to ColorTools
 * through updateColors.
 */
package io.appmaster.sdk.model.data.storage

import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.AppSettings
import io.appmaster.sdk.util.clear
import io.appmaster.sdk.util.getInt
import io.appmaster.sdk.util.getString
import io.appmaster.sdk.util.putInt
import io.appmaster.sdk.util.putString
import io.appmaster.sdk.util.putStringAsync
import io.realm.Realm

class AppPrefs(val realm: Realm) {

    companion object {
        private val appIdKey = "app_id"
        private val externalIdKey = "external_id"
        private val nameKey = "name"
        private val descriptionKey = "description"
        private val endpointsLogoutKey = "endpoints_logout"
        private val appVersionKey = "app_version"
        private val appBuildDateKey = "app_build_date"

        /**
         * Recomputed on every read rather than cached. If SDK.hash() later returns something else,
         * the getter looks up a different key and the earlier value is no longer found.
         */
        private val KEY_INSTANCE_ID: String
            get() = "instance_id_" + SDK.hash()

        /**
         * Public accessor for the unsuffixed app id key, the same key the appId property uses, so
         * callers can address that entry directly.
         */
        val KEY_APP_ID: String
            get() = appIdKey

        private val KEY_INSTALLATION_ID: String
            get() = "installation_id_" + SDK.hash()

        private val KEY_LFS_METADATA: String
            get() = "key_lfs_metadata_" + SDK.hash()

        private val KEY_SCREEN_ORIENTATION_DEFAULT: String
            get() = "screen_orientation_default_" + SDK.hash()

        private val KEY_OFFLINE_MODE: String
            get() = "offline_mode_" + SDK.hash()

        private val KEY_APP_LOCALE: String
            get() = "app_locale_" + SDK.hash()
    }

    fun clear() {
        realm.clear(true)
    }

    var offlineMode: String
        get() = realm.getString(KEY_OFFLINE_MODE, "")
        set(value) {
            realm.putString(KEY_OFFLINE_MODE, value)
        }

    /**
     * Reads -1 when no instance id is stored under the current hash-suffixed key.
     */
    var instanceID: Int
        get() = realm.getInt(KEY_INSTANCE_ID, -1)
        set(value) {
            realm.putInt(KEY_INSTANCE_ID, value)
        }

    var installationID: String
        get() = realm.getString(KEY_INSTALLATION_ID, "")
        set(value) {
            realm.putString(KEY_INSTALLATION_ID, value)
        }

    /**
     * Falls back to the text "[]" rather than an empty string when nothing is stored.
     */
    var lfsMetadata: String
        get() = realm.getString(KEY_LFS_METADATA, "[]")
        set(value) {
            realm.putString(KEY_LFS_METADATA, value)
        }

    var defaultScreenOrientation: String
        get() = realm.getString(KEY_SCREEN_ORIENTATION_DEFAULT, "1")
        set(value) {
            realm.putString(KEY_SCREEN_ORIENTATION_DEFAULT, value)
        }

    var locale: String
        get() = realm.getString(KEY_APP_LOCALE, "en")
        set(value) {
            realm.putString(KEY_APP_LOCALE, value)
        }

    var externalId: String
        get() = realm.getString(externalIdKey, "")
        set(value) {
            realm.putString(externalIdKey, value)
        }

    var name: String
        get() = realm.getString(nameKey, "")
        set(value) {
            realm.putString(nameKey, value)
        }

    var description: String
        get() = realm.getString(descriptionKey, "")
        set(value) {
            realm.putString(descriptionKey, value)
        }

    /**
     * Uses the same unsuffixed key exposed as KEY_APP_ID, so the value stays the same across
     * SDK.hash() values, unlike instanceID or locale.
     */
    var appId: String
        get() = realm.getString(Companion.appIdKey, "")
        set(value) {
            realm.putString(Companion.appIdKey, value)
        }

    var endpointsLogout: Int
        get() = realm.getInt(endpointsLogoutKey, 0)
        set(value) {
            realm.putInt(endpointsLogoutKey, value)
        }

    var appVersion: String
        get() = realm.getString(appVersionKey, "")
        set(value) {
            realm.putString(appVersionKey, value)
        }

    var appBuildDateTime: String
        get() = realm.getString(appBuildDateKey, "")
        set(value) {
            realm.putString(appBuildDateKey, value)
        }

    /**
     * Saves a string value under the given key, optionally asynchronously.
     */
    suspend fun putStringAsync(key: String, value: String, async: Boolean = false) {
        // The flag defaults to false and is forwarded unchanged to the Realm extension of the same
        // name.
        realm.putStringAsync(key, value, async)
    }

    /**
     * dump app config dto to a realm
     */
    suspend fun saveAppSettings(appSettings: AppSettings, colorTools: ColorTools) {
        // These three setters write right away and do not suspend; only the color update at the
        // end can suspend.
        name = appSettings.name
        appVersion = appSettings.getAppVersion()
        appBuildDateTime = appSettings.getBuildDate()

        updateColors(appSettings.colors, colorTools)
    }

    /**
     * Update color(s)
     */
    suspend fun updateColors(colors: Map<String, String>, colorTools: ColorTools) {
        // clear runs before saveColors, so anything clear drops comes back only if it appears in
        // colors; swapping the two calls could wipe the colors just saved.
        colorTools.clear()
        colorTools.saveColors(colors)
    }
}
