/*
 * Stores per-user values in the Realm under composite keys of the form key-demoAppApiUrl-appId, so
 * one logical key holds a separate value for each url and app pair. Typed get and set operators
 * wrap the Realm helpers for strings, booleans and ints. The companion key names drive the
 * targeted clear for one pair, while the no-argument clear goes through the realm-wide helper.
 */
package io.appmaster.sdk.model.data.storage

import io.appmaster.sdk.util.clear
import io.appmaster.sdk.util.getBoolean
import io.appmaster.sdk.util.getIntOrNull
import io.appmaster.sdk.util.getString
import io.appmaster.sdk.util.putBoolean
import io.appmaster.sdk.util.putInt
import io.appmaster.sdk.util.putString
import io.appmaster.sdk.util.remove
import io.realm.Realm

class UserPrefs(private val realm: Realm) {

    /**
     * Plain vals, not const; callers must use these same names as keys for clear(demoAppApiUrl,
     * appId) to remove their entries.
     */
    companion object {
        val KEY_AUTH_TOKEN = "auth_token"
        val KEY_BFF_USER = "bff_user"
        val KEY_BFF_USER_FIRSTNAME = "bff_user_firstname"
        val KEY_BFF_USER_LASTNAME = "bff_user_lastname"
        val KEY_BFF_USER_LOGIN = "bff_user_login"
        val KEY_BFF_USER_ID = "bff_user_id"
    }

    fun close() {}

    /**
     * Unlike the overload below, which removes only six keys for one pair, this uses the
     * realm-wide clear helper.
     */
    fun clear() {
        realm.clear(true)
    }

    /**
     * Example: key "auth_token", url U and app A read the entry "auth_token-U-A", with an empty
     * string when the entry is absent.
     */
    operator fun get(key: String, demoAppApiUrl: String, appId: String): String {
        return realm.getString("${key}-${demoAppApiUrl}-${appId}", "")
    }

    fun getBoolean(key: String, demoAppApiUrl: String, appId: String, defaultValue: Boolean = false): Boolean {
        return realm.getBoolean("${key}-${demoAppApiUrl}-${appId}", defaultValue)
    }

    fun getIntOrNull(key: String, demoAppApiUrl: String, appId: String): Int? {
        return realm.getIntOrNull("${key}-${demoAppApiUrl}-${appId}")
    }

    operator fun set(key: String, demoAppApiUrl: String, appId: String, value: String) {
        realm.putString("${key}-${demoAppApiUrl}-${appId}", value)
    }
    operator fun set(key: String, demoAppApiUrl: String, appId: String, value: Boolean) {
        realm.putBoolean("${key}-${demoAppApiUrl}-${appId}", value)
    }
    /**
     * A null value writes nothing, so any int stored before stays in place rather than being
     * removed.
     */
    operator fun set(key: String, demoAppApiUrl: String, appId: String, value: Int?) {
        if (value != null) {
            realm.putInt("${key}-${demoAppApiUrl}-${appId}", value)
        }
    }

    /**
     * Removes the auth token and the five user fields for one pair; other keys of that pair, and
     * all other pairs, stay stored.
     */
    fun clear(demoAppApiUrl: String, appId: String) {
        realm.remove("${KEY_AUTH_TOKEN}-${demoAppApiUrl}-${appId}", true)
        realm.remove("${KEY_BFF_USER}-${demoAppApiUrl}-${appId}", true)
        realm.remove("${KEY_BFF_USER_FIRSTNAME}-${demoAppApiUrl}-${appId}", true)
        realm.remove("${KEY_BFF_USER_LASTNAME}-${demoAppApiUrl}-${appId}", true)
        realm.remove("${KEY_BFF_USER_LOGIN}-${demoAppApiUrl}-${appId}", true)
        realm.remove("${KEY_BFF_USER_ID}-${demoAppApiUrl}-${appId}", true)
    }
}
