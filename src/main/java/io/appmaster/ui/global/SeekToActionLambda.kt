/*
 * Provides a callable that decodes video-player params from the action and seeks the player
 * registered under the action's target.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffVideoPlayerActionParams
import io.appmaster.ui.util.VideoPlayer
import kotlinx.serialization.json.decodeFromJsonElement

class SeekToActionLambda(
    private val model: BffViewModel,
    private val action: BffAction
): () -> Unit {
    override fun invoke() {
        action.params?.let {
            val params = model.json.decodeFromJsonElement<BffVideoPlayerActionParams>(it)
            params.currentPosition?.let {
                // Nothing happens when params or currentPosition is absent.
                VideoPlayer.seekToPlayer(action.target, it.toLong())
            }
        }
    }
}
