/*
 * Models one action as a serializable record: JSON keys map onto private nullable fields, and
 * public properties read those fields with fallbacks so callers see no null except for params.
 * Actions nest, since on_success, on_error and on_finally each hold further BffAction lists,
 * forming a tree. Both secondary constructors fill only some fields and leave the rest null.
 */
package io.appmaster.sdk.entity.trigger

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Because currentTimeMillis is a primary constructor property, it is part of the generated equals,
 * hashCode and copy, so two actions with the same JSON fields built in different milliseconds
 * compare unequal.
 */
@Serializable
data class BffAction constructor(

    @SerialName("key")
    private val _key: String? = null,

    @SerialName("target")
    private var _target: String? = null,

    @SerialName("target_type")
    private var _targetType: String? = null,

    @SerialName("action")
    private val _action: BffActionType? = null,

    @SerialName("delay")
    private val _delay: Long? = null,

    @SerialName("params")
    private var _params: JsonElement? = null,

    @SerialName("on_success")
    private var _onSuccess: List<BffAction>? = null,

    @SerialName("on_error")
    private var _onError: List<BffAction>? = null,

    @SerialName("on_finally")
    private var _onFinally: List<BffAction>? = null,

    @SerialName("container_type")
    private var _containerType: String? = null,

    private val currentTimeMillis: Long = System.currentTimeMillis(),
) {

    /** The form callers build in code: key as id, with target, type, action and params. */
    constructor(id: String?, target: String?, targetType: String?, action: BffActionType?, params: JsonElement?) :
        this(_key = id, _target = target, _targetType = targetType, _action = action, _params = params)

    /** The form the v4 file picker builds: key, app id as target, widget key as target type. */
    constructor(key: String, appId: String, widgetKey: String, type: BffActionType, delay: Long, params: JsonElement?) :
        this(_key = key, _target = appId, _targetType = widgetKey, _action = type, _delay = delay, _params = params)

    /**
     * An action decoded without a key yields an empty string rather than null.
     */
    @get:JvmName("getKey")
    val key: String
        get() = _key ?: ""

    @get:JvmName("getTarget")
    var target: String
        get() = _target ?: ""
        set(value) {
            _target = value
        }

    @get:JvmName("getTargetType")
    var targetType: String
        get() = _targetType ?: ""
        set(value) {
            _targetType = value
        }

    /**
     * A missing action falls back to BffActionType.DEFAULT, so callers can branch on it without a
     * null check.
     */
    @get:JvmName("getAction")
    val action: BffActionType
        get() = _action ?: BffActionType.DEFAULT

    /**
     * A missing delay reads as 0; the first secondary constructor never sets it, so those actions
     * always report 0.
     */
    @get:JvmName("getDelay")
    val delay: Long
        get() = _delay ?: 0

    /**
     * Unlike the other properties, params passes null through, since no fallback JSON value is
     * substituted.
     */
    var params: JsonElement?
        get() = _params
        set(value) {
            _params = value
        }

    /**
     * An absent list reads as an empty list, while assigning stores the given list itself.
     */
    @get:JvmName("getOnSuccess")
    var onSuccess: List<BffAction>
        get() = _onSuccess ?: emptyList()
        set(value) {
            _onSuccess = value
        }

    @get:JvmName("getOnError")
    var onError: List<BffAction>
        get() = _onError ?: emptyList()
        set(value) {
            _onError = value
        }

    @get:JvmName("getOnFinally")
    var onFinally: List<BffAction>
        get() = _onFinally ?: emptyList()
        set(value) {
            _onFinally = value
        }

    /**
     * With nothing decoded or set, the getter reports "c-app" while the stored field stays null
     * until the setter runs.
     */
    @get:JvmName("getContainerType")
    var containerType: String
        get() = _containerType ?: "c-app"
        set(value) {
            _containerType = value
        }

    /**
     * String identifiers meant for target; nothing in this class checks that target holds one of
     * them.
     */
    companion object {

        const val TARGET_SUPERVISOR = "core.supervisor"
        const val TARGET_CORE_SERVICE = "core.service"
        const val TARGET_CORE_APPLICATION = "core.application"

        const val TARGET_DATA_SYNC_SERVICE = "data_sync.service"
        const val TARGET_CONNECTED_DEVICE_SERVICE = "connected_device.service"
        const val TARGET_AUDIO_PLAYER_SERVICE = "audio.player.service"

        const val TARGET_BLUETOOTH_MANAGER = "bluetooth.manager"
        const val TARGET_SENSOR_MANAGER = "sensor.manager"

        const val TARGET_APP_SCREEN = "app.screen"

        const val TARGET_AUTH_GOOGLE = "mod.mod_google_signin"
        const val TARGET_AUTH_FACEBOOK = "mod.mod_fb_signin"
        const val TARGET_AUTH_LINKEDIN = "mod.mod_linkedin_signin"

        const val TARGET_GOOGLE_ADMOB = "mod.mod_google_admob"
    }
}
