/*
 * Sorts incoming audio-service actions into two observable flows: audio-player actions go to
 * audio, sound-recorder actions go to sound, and any other type is ignored. Each update runs in a
 * coroutine launched on the inherited coroutineScope and stores a copy of the action, so
 * collectors see the latest action of each group.
 */
package io.appmaster.ui.service

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.global.BffViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AudioPlayeViewModel : BffViewModel() {

    /**
     * Both flows start with a default BffAction, so a collector gets that value before any real
     * action arrives.
     */
    private val _audio = MutableStateFlow (BffAction())
    private val _sound = MutableStateFlow (BffAction())
    val audio: StateFlow<BffAction> get() = _audio
    val sound: StateFlow<BffAction> get() = _sound

    override fun handleAudioServiceAction(action: BffAction) {
        coroutineScope.launch {
            when (action.action!!) {
                BffActionType.AUDIO_PLAYER_START,
                BffActionType.AUDIO_PLAYER_UPDATE_PROPERTIES,
                BffActionType.AUDIO_PLAYER_GET_PROPERTIES,
                BffActionType.AUDIO_PLAYER_STOP -> {
                    _audio.value = action.copy()
                }
                BffActionType.SOUND_RECORDER_START,
                BffActionType.SOUND_RECORDER_GET_STATUS,
                BffActionType.SOUND_RECORDER_STOP -> {
                    _sound.value = action.copy()
                }
                else -> {}
            }
        }
    }
}
