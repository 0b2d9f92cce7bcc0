/*
 * Decodes a push-notification JSON payload via kotlinx.serialization into nullable private fields
 * keyed by their SerialName, where missing keys stay null. The public getters replace null with an
 * empty string, false or a new BffNotification, so callers get non-null values everywhere except
 * environment.
 */
package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffFirebasePushNotification(
    @SerialName("notification")
    private val _notification: BffNotification? = null,
    @SerialName("push_id")
    private val _pushId: String? = null,
    @SerialName("push_class")
    private val _pushClass: String? = null,
    @SerialName("data")
    private val _data: String? = null,
    @SerialName("app_id")
    private val _appId: String? = null,
    @SerialName("environment")
    private val _environment: Int? = null,
    @SerialName("silent")
    private val _silent: Boolean? = null,
) {
    val appId: String get() {
        return _appId ?: ""
    }

    val data: String get() {
        return _data ?: ""
    }

    /**
     * Unlike the others, this passes null through, so callers can tell a missing environment from
     * zero.
     */
    val environment: Int? get() {
        return _environment
    }

    val notification: BffNotification get() {
        // When absent, each read builds a new BffNotification, so repeated reads return different
        // instances.
        return _notification ?: BffNotification()
    }

    val pushClass: String get() {
        return _pushClass ?: ""
    }

    val pushId: String get() {
        return _pushId ?: ""
    }

    val silent: Boolean get() {
        return _silent ?: false
    }

    override fun toString(): String {
        // Prints the raw fields, so absent values show as null rather than the getter defaults.
        return "BffFirebasePushNotification(_notification=$_notification, _pushId=$_pushId, _pushClass=$_pushClass, _data=$_data, _appId=$_appId, _environment=$_environment, _silent=$_silent)"
    }
}
