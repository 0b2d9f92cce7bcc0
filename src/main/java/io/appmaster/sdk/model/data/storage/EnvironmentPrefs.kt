/*
 * Keeps environment-level settings as string entries in the Realm through the SDK's get/put
 * helpers: JSON text for screen ids, tokens and metrics, plus plain strings for the API url and
 * messaging token. The screen-id key is suffixed with SDK.hash(), so each hash value has its own
 * entry, while the other keys are fixed and shared. The last-modified and build-version accessors
 * take caller-supplied keys and write to the same store, so a caller key equal to a fixed key
 * would overwrite that entry.
 */
package io.appmaster.sdk.model.data.storage

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.util.getString
import io.appmaster.sdk.util.getStringOrNull
import io.appmaster.sdk.util.putString
import io.appmaster.sdk.util.remove
import io.appmaster.sdk.util.removeAllExpect
import io.realm.Realm

class EnvironmentPrefs(private val realm: Realm) {
    companion object {
        private const val mobileMetricsKey = "mobile_metrics"
        private const val demoAppApiUrlKey = "demo_app_api_url"
        private const val firebaseTokenKey = "firebase_token"
        private const val bffAppFTokensKey = "firebase_tokens"
        /**
         * Computed on every call, so if SDK.hash() changes, mobileScreenIds and clear() address a
         * different entry.
         */
        internal fun getMobileScreenIdsKey() = "mobile_screen_ids_${SDK.hash()}"
    }

    fun close() {

    }


    /**
     * The current screen-id entry is removed on its own before the bulk removal.
     */
    suspend fun clear() {
        realm.remove(getMobileScreenIdsKey(), true)
        // Everything except the demo app API url is dropped
        realm.removeAllExpect(demoAppApiUrlKey, false)
    }

    /**
     * Same lookup as getProjectBuildVersion: both read a caller-named key and yield null rather
     * than a default, so the two differ only by name.
     */
    fun getDataLastModified(key: String): String? {
        return realm.getStringOrNull(key)
    }

    fun setDataLastModified(key: String, value: String) {
        realm.putString(key, value)
    }

    fun getProjectBuildVersion(key: String): String? {
        return realm.getStringOrNull(key)
    }

    fun setProjectBuildVersion(key: String, value: String) {
        realm.putString(key, value)
    }

    /**
     * Stored as JSON text; reads fall back to "[]" so a decoder sees an empty array before the
     * first write.
     */
    var mobileScreenIds: String
        get() = realm.getString(getMobileScreenIdsKey(), "[]")
        set(value) {
            realm.putString(getMobileScreenIdsKey(), value)
        }

    var bffAppFTokens: String
        get() = realm.getString(bffAppFTokensKey, "[]")
        set(value) {
            realm.putString(bffAppFTokensKey, value)
        }

    /**
     * Falls back to "{}", an empty JSON object rather than an array.
     */
    var mobileMetrics: String
        get() = realm.getString(mobileMetricsKey, "{}")
        set(value) {
            realm.putString(mobileMetricsKey, value)
        }

    var demoAppApiUrl: String
        get() = realm.getString(demoAppApiUrlKey, "")
        set(value) {
            realm.putString(demoAppApiUrlKey, value)
        }

    var firebaseToken: String
        get() = realm.getString(firebaseTokenKey, "")
        set(value) {
            realm.putString(firebaseTokenKey, value)
        }
}
