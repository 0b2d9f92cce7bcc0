/*
 * Waits for the action's delay, then plays or pauses the video player named by the action's
 * target. Parameter updates go through implementActions. Any other action type is ignored.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.app.implementActions
import kotlinx.coroutines.delay

@Suppress("kotlin:S3776")
suspend fun BffViewModel.handleVideoPlayerAction(action: BffAction) {
    delay(action.delay)
    when (action.action) {
        BffActionType.PLAY_VIDEO -> {
            io.appmaster.ui.util.VideoPlayer.playPlayer(action.target)
        }

        BffActionType.PAUSE_VIDEO -> {
            io.appmaster.ui.util.VideoPlayer.pausePlayer(action.target)
        }

        BffActionType.UPDATE_VIDEO_PARAMS -> {
            // A seek lambda bound to this view model and action applies the parameter update.
            action.implementActions(SeekToActionLambda(this, action), this)
        }

        else -> {}
    }
}
