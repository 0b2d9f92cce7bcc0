package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every key may be absent and then deserializes to null; getters swap null for "", false or an
 * empty BffNotification.
 */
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
    fun getAppId(): String {
        return _appId ?: ""
    }

    fun getData(): String {
        return _data ?: ""
    }

    /**
     * Left nullable, unlike the other getters, so a missing environment stays distinct from 0.
     */
    fun getEnvironment(): Int? {
        return _environment
    }

    fun getNotification(): BffNotification {
        return _notification ?: BffNotification()
    }

    fun getPushClass(): String {
        return _pushClass ?: ""
    }

    fun getPushId(): String {
        return _pushId ?: ""
    }

    fun getSilent(): Boolean {
        return _silent ?: false
    }

    override fun toString(): String {
        return "BffFirebasePushNotification(_notification=$_notification, _pushId=$_pushId, _pushClass=$_pushClass, _data=$_data, _appId=$_appId, _environment=$_environment, _silent=$_silent)"
    }
}
