/*
 * Stores the signed-in user's session and profile data plus a few UI flags in Realm, one key per
 * property, with each getter returning a fixed default when its key is absent. The keys are plain
 * instance constants with no SDK.hash() suffix. clear removes the session and profile keys one by
 * one and leaves the remaining flags in place.
 */
package io.appmaster.sdk.model.data.storage

import io.appmaster.sdk.util.getBoolean
import io.appmaster.sdk.util.getInt
import io.appmaster.sdk.util.getString
import io.appmaster.sdk.util.putBoolean
import io.appmaster.sdk.util.putInt
import io.appmaster.sdk.util.putString
import io.appmaster.sdk.util.remove
import io.realm.Realm

class DemoPrefs(val realm: Realm) {

    /**
     * A key added here that should reset with the session also needs a matching realm.remove line
     * in clear; otherwise it survives clear.
     */
    private val authTokenKey = "auth_token"
    private val cookieKey = "cookie"
    private val emailKey = "email"
    private val firstNameKey = "first_name"
    private val lastNameKey = "last_name"
    private val companyNameKey = "company_name"
    private val companyIdKey = "company_id"
    private val userIdKey = "user_id"
    private val receivePushNotificationKey = "is_receive_push_notification"
    private val useCacheKey = "is_use_cache"
    private val showToolbarKey = "is_show_toolbar"
    private val showLogcatKey = "is_show_logcat"
    private val hasTermsAcceptedKey = "has_terms_accepted"
    private val appVersionCodeKey = "app_version_code"
    private val appSessionPrivateKeyKey = "app_session_private_key"
    private val appSessionPublicKeyKey = "app_session_public_key"

    // toolbar, logcat and terms flags are kept
    fun clear() {
        // Because the keys are removed rather than overwritten, the getters then return their
        // defaults: authToken reads "", companyId and userId read -1, and
        // isReceivePushNotification and isUseCache read true.
        realm.remove(authTokenKey)
        realm.remove(cookieKey)
        realm.remove(emailKey)
        realm.remove(firstNameKey)
        realm.remove(lastNameKey)
        realm.remove(companyNameKey)
        realm.remove(companyIdKey)
        realm.remove(userIdKey)
        realm.remove(receivePushNotificationKey)
        realm.remove(useCacheKey)
        // appVersionCode is dropped as well, so after clear it reads -1 until it is set again.
        realm.remove(appVersionCodeKey)
        realm.remove(appSessionPrivateKeyKey)
        realm.remove(appSessionPublicKeyKey)
    }

    var authToken: String
        get() = realm.getString(authTokenKey, "")
        set(value) {
            realm.putString(authTokenKey, value)
        }

    var cookie: String
        get() = realm.getString(cookieKey, "")
        set(value) {
            realm.putString(cookieKey, value)
        }

    var email: String
        get() = realm.getString(emailKey, "")
        set(value) {
            realm.putString(emailKey, value)
        }

    var firstName: String
        get() = realm.getString(firstNameKey, "")
        set(value) {
            realm.putString(firstNameKey, value)
        }

    var lastName: String
        get() = realm.getString(lastNameKey, "")
        set(value) {
            realm.putString(lastNameKey, value)
        }

    /**
     * Defaults to false and is not removed by clear, so once set to true it stays true across
     * clear calls.
     */
    var hasTermsAccepted: Boolean
        get() = realm.getBoolean(hasTermsAcceptedKey, false)
        set(value) {
            realm.putBoolean(hasTermsAcceptedKey, value)
        }

    var companyName: String
        get() = realm.getString(companyNameKey, "")
        set(value) {
            realm.putString(companyNameKey, value)
        }

    /**
     * -1 means nothing is stored; 0 is a stored id, not the unset case.
     */
    var companyId: Int
        get() = realm.getInt(companyIdKey, -1)
        set(value) {
            realm.putInt(companyIdKey, value)
        }

    var userId: Int
        get() = realm.getInt(userIdKey, -1)
        set(value) {
            realm.putInt(userIdKey, value)
        }

    /**
     * Defaults to true, so a missing key reads as opted in; the same holds after clear removes it.
     */
    var isReceivePushNotification: Boolean
        get() = realm.getBoolean(receivePushNotificationKey, true)
        set(isReceive) {
            realm.putBoolean(receivePushNotificationKey, isReceive)
        }

    var isUseCache: Boolean
        get() = realm.getBoolean(useCacheKey, true)
        set(isUse) {
            realm.putBoolean(useCacheKey, isUse)
        }

    /**
     * Not touched by clear; reads true until it is set to false.
     */
    var isShowToolbar: Boolean
        get() = realm.getBoolean(showToolbarKey, true)
        set(isShow) {
            realm.putBoolean(showToolbarKey, isShow)
        }

    /**
     * Also kept by clear; reads false until it is set to true.
     */
    var isShowLogcat: Boolean
        get() = realm.getBoolean(showLogcatKey, false)
        set(isShow) {
            realm.putBoolean(showLogcatKey, isShow)
        }

    var appVersionCode: Int
        get() = realm.getInt(appVersionCodeKey, -1)
        set(value) {
            realm.putInt(appVersionCodeKey, value)
        }

    // app session keys
    var appSessionPrivateKey: String
        get() = realm.getString(appSessionPrivateKeyKey, "")
        set(value) {
            // Each session key is a single string; clear removes both, and they read ""
            // afterwards.
            realm.putString(appSessionPrivateKeyKey, value)
        }

    var appSessionPublicKey: String
        get() = realm.getString(appSessionPublicKeyKey, "")
        set(value) {
            realm.putString(appSessionPublicKeyKey, value)
        }

}
