/*
 * Takes actions sent from the core app and stores each one in a StateFlow for its feature (MQTT,
 * foreground service, sound or web socket), which observers collect. Sound recorder permission is
 * a two-step exchange. requestRecorderPermission raises a flag and sends REQUEST_PERMISSION. The
 * matching REQUEST_PERMISSION_END then either re-emits the stored sound action or fails its block.
 * continueRecorderSoundBlock ends both the permission path and the audio continue path: it takes
 * the recorder params from the latest sound action, builds the block's result and resumes the
 * block with continueExecuteBps.
 */
package io.appmaster.ui.core.background

import io.appmaster.sdk.entity.bps.params.BpsSoundParams
import io.appmaster.sdk.entity.bps.params.BpsSoundRecorderParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffPermissionType
import io.appmaster.sdk.entity.trigger.params.BffRequestPermissionParams
import io.appmaster.sdk.entity.trigger.params.BffSoundRecorderActionParams
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.global.BffViewModel
import io.appmaster.ui.global.continueExecuteBps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CoreServiceViewModel : BffViewModel() {

    /**
     * Each state starts as an empty BffAction(), and that is the first value a collector receives.
     */
    private val foregroundServiceState = MutableStateFlow(BffAction())
    fun getForegroundService(): StateFlow<BffAction> = foregroundServiceState

    private val mqttState = MutableStateFlow(BffAction())
    fun getMqtt(): StateFlow<BffAction> = mqttState

    private val soundState = MutableStateFlow(BffAction())
    fun getSound(): StateFlow<BffAction> = soundState

    private val webSocketState = MutableStateFlow(BffAction())
    fun getWebSocket(): StateFlow<BffAction> = webSocketState
    /**
     * StateFlow drops a value equal to the current one, so resetting here lets a later action
     * equal to the last one be delivered again.
     */
    fun cleanWebSocket() { webSocketState.value = BffAction() }

    /** Set while the recorder's permission request waits for its answer; other prompts' answers pass it by. */
    @Volatile
    private var awaitingRecorderPermission = false

    fun requestRecorderPermission() {
        // The flag is raised before the request is launched, so an answer can't arrive before the
        // flag is set.
        awaitingRecorderPermission = true
        // The request is sent on Dispatchers.IO; the answer comes back later as
        // REQUEST_PERMISSION_END through handleCoreServiceAction.
        coroutineScope.launch(Dispatchers.IO) {
            sendActionToCoreApp(
                action = BffActionType.REQUEST_PERMISSION,
                params = json.encodeToJsonElement(
                    BffRequestPermissionParams.serializer(),
                    BffRequestPermissionParams(BffPermissionType.RECORDER)
                )
            )
        }
    }

    fun continueRecorderSoundBlock(
        result: Boolean,
        error: String? = null,
        action: BffAction? = null,
        running: Boolean? = null,
        file: LocalFile? = null,
        recordedTime: Long? = null
    ) {
        // When no action is passed, the params come from the latest sound action; both callers
        // here rely on that. If those params are null, nothing resumes.
        val missedParams = (action ?: getSound().value).params ?: return
        val recorderParams = json.decodeFromJsonElement(
            BffSoundRecorderActionParams.serializer(),
            missedParams
        )
        // A missing blockData leaves the block unresumed. Otherwise its params are replaced with
        // the recorder result, and the block continues with that result.
        recorderParams.blockData?.apply {
            params = json.encodeToJsonElement(
                BpsSoundRecorderParams.serializer(),
                BpsSoundRecorderParams(
                    running,
                    file,
                    recordedTime,
                    result,
                    error
                )
            )
            continueExecuteBps(this)
        }

    }

    override fun handleCoreServiceAction(action: BffAction) {
        coroutineScope.launch {
            when (action.action) {
                /*MQTT*/
                BffActionType.MQTT_CONNECT,
                BffActionType.MQTT_DISCONNECT,
                BffActionType.MQTT_SUBSCRIBE,
                BffActionType.MQTT_UNSUBSCRIBE,
                BffActionType.MQTT_PUBLISH -> mqttState.value = action.copy()

                /*FOREGROUND SERVICE*/
                BffActionType.STOP_FOREGROUND_SERVICE,
                BffActionType.UPDATE_FOREGROUND_SERVICE,
                BffActionType.GET_FOREGROUND_SERVICE_STATUS -> foregroundServiceState.value = action.copy()

                /*AUDIO PLAYER & SOUND RECORDER*/
                BffActionType.AUDIO_PLAYER_START,
                BffActionType.AUDIO_PLAYER_UPDATE_PROPERTIES,
                BffActionType.AUDIO_PLAYER_GET_PROPERTIES,
                BffActionType.AUDIO_PLAYER_STOP,
                BffActionType.SOUND_RECORDER_START,
                BffActionType.SOUND_RECORDER_GET_STATUS,
                BffActionType.SOUND_RECORDER_STOP -> soundState.value = action.copy()

                // The success and error from BpsSoundParams become the result of the block held by
                // the current sound state.
                BffActionType.CONTINUE_AUDIO_PLAYER_START -> {
                    val missedParams = action.params ?: return@launch
                    val permissionParams = json.decodeFromJsonElement(
                        BpsSoundParams.serializer(),
                        missedParams
                    )
                    continueRecorderSoundBlock(
                        result = permissionParams.success,
                        error = permissionParams.error
                    )
                }

                BffActionType.REQUEST_PERMISSION_END -> {
                    if (!awaitingRecorderPermission) return@launch
                    // The flag is cleared before the params are read, so a reply with null params
                    // still ends the wait, and a later reply is ignored.
                    awaitingRecorderPermission = false
                    val missedParams = action.params ?: return@launch
                    val permissionParams = json.decodeFromJsonElement(
                        BffRequestPermissionParams.serializer(),
                        missedParams
                    )
                    // Granted runs the waiting sound action again (a new timestamp makes the flow
                    // deliver it); denied answers its block with a failure.
                    if (permissionParams.isGranted) {
                        soundState.value = soundState.value.copy(currentTimeMillis = System.currentTimeMillis())
                    } else {
                        continueRecorderSoundBlock(
                            result = false,
                            error = "Permission denied"
                        )
                    }
                }

                /*WEB SOCKETS*/
                BffActionType.WSS_CONNECT,
                BffActionType.WSS_DISCONNECT,
                BffActionType.WSS_STATUS,
                BffActionType.WSS_SEND_MESSAGE -> webSocketState.value = action.copy()

                else ->{}
            }
        }
    }

    /**
     * Exposes the protected onCleared hook so the owner of this view model can call it.
     */
    fun onStopJob() {
        super.onCleared()
    }
}
