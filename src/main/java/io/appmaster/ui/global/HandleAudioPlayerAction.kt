/*
 * Applies audio-player actions to widget state held by the view model, found by the action's
 * target. Play and pause copy the widget's stored position and key onto the player entity, then
 * start the legacy or V4 player. Parameter updates copy decoded fields back into that state.
 * Unknown targets and types are ignored.
 */
package io.appmaster.ui.global

import android.util.Log
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffAudioPlayerActionParams
import io.appmaster.sdk.entity.v4.widget.V4AudioPlayer
import io.appmaster.sdk.entity.widget.BffAudioPlayer
import kotlinx.serialization.json.decodeFromJsonElement

fun handleAudioPlayerAction(
    action: BffAction,
    model: BffViewModel
) {
    Log.d("LOGS", "BffVM: handleAudioPlayerAction, action=${action}")
    when(action.action) {
        BffActionType.PLAY_AUDIO -> {
            // A target with no registered widget makes the whole branch a no-op.
            model.getBffWidget(action.target)?.let { bffWidget ->
                model.getBffWidget(action.target)?.let {
                    // Set before the player starts; a later UPDATE_AUDIO_PARAMS carrying
                    // isPreparing can clear it.
                    it.isPreparing.value = true
                    it.updateCurrentTime()
                }
                bffWidget.widget.value?.let {
                    when(it) {
                        is BffAudioPlayer -> {
                            // The legacy player starts from the position last stored in widget
                            // state; the true flag here, against false in PAUSE_AUDIO, is the only
                            // difference between play and pause.
                            it.currentPosition = bffWidget.currentPosition.value
                            it.key = bffWidget.key
                            model.initAudioPlayer(true, it)
                        }

                        is V4AudioPlayer -> {
                            // V4 players take the position as playFrom rather than
                            // currentPosition.
                            it.playFrom = bffWidget.currentPosition.value
                            it.key = bffWidget.key
                            Log.d("LOGS", "BffVM: handleAudioPlayerAction, it.key=${bffWidget.key}")
                            model.initV4AudioPlayer(true, it)
                        }

                        else -> {}
                    }
                }
            }
        }

        // Both types flip the volume flag rather than set a fixed value, so the result depends on
        // the flag's current value.
        BffActionType.MUTE, BffActionType.UNMUTE -> {
            model.getBffWidget(action.target)?.let { bffWidget ->
                bffWidget.isVolumeEnabled.value = !bffWidget.isVolumeEnabled.value
                bffWidget.currentTime.value = System.currentTimeMillis()
                bffWidget.widget.value?.let {
                    when(it) {
                        is V4AudioPlayer -> {
                            it.playFrom = bffWidget.currentPosition.value
                            it.key = bffWidget.key
                            // Only V4 players receive the mute command string; other player types
                            // get just the flag toggle and timestamp.
                            model.initV4AudioPlayer(
                                player = it,
                                action = "io.appmaster.audioplayer.action.MUTE",
                            )
                        }

                        else -> {}
                    }
                }
            }
        }

        // Mirrors the play branch but leaves isPreparing untouched.
        BffActionType.PAUSE_AUDIO -> {
            model.getBffWidget(action.target)?.let { bffWidget ->
                bffWidget.widget.value?.let {
                    when(it) {
                        is BffAudioPlayer -> {
                            it.currentPosition = bffWidget.currentPosition.value
                            it.key = bffWidget.key
                            model.initAudioPlayer(false, it)
                        }

                        is V4AudioPlayer -> {
                            it.playFrom = bffWidget.currentPosition.value
                            it.key = bffWidget.key
                            model.initV4AudioPlayer(false, it)
                        }

                        else -> {}
                    }
                }
            }
        }

        BffActionType.UPDATE_AUDIO_PARAMS -> {
            Log.d("LOGS", "BffVM: UPDATE_AUDIO_PARAMS, action=${action}, wid=${model.getBffWidget(action.target)}")
            // Without params nothing is updated; a decode failure from the view model's Json
            // propagates out of this function.
            action.params?.let {
                val params = model.json.decodeFromJsonElement<BffAudioPlayerActionParams>(it)
                model.getBffWidget(action.target)?.let { bffWidget ->
                    params.isPreparing?.let {
                        bffWidget.isPreparing.value = it
                    }

                    params.isPlaying?.let {
                        bffWidget.isPlaying.value = it
                    }

                    params.duration?.let {
                        bffWidget.duration.value = it.toInt()
                    }

                    params.currentPosition?.let {
                        bffWidget.currentPosition.value = it.toInt()
                    }

                    // The timestamp is refreshed once after all fields, even when params carried
                    // none of them.
                    bffWidget.updateCurrentTime()
                }
            }
        }

        else -> {}
    }
}
