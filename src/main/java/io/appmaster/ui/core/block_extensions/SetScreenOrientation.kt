/*
 * Applies set-screen-orientation actions from the view model to the activity and then resumes the
 * waiting block. Unlike the other registrations, every action is handled whatever its target.
 */
package io.appmaster.ui.core.block_extensions

import android.content.pm.ActivityInfo
import androidx.lifecycle.lifecycleScope
import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffScreenOrientationActionParams
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.core.continueSetScreenOrientationBlock
import io.appmaster.ui.util.launchWhenStarted
import kotlinx.coroutines.flow.onEach

fun CoreApplication.registerSetScreenOrientation() {
    viewModel.setScreenOrientation.onEach { action ->
                            executeSetScreenOrientation(action)
                      }.launchWhenStarted(lifecycleScope)
}

fun CoreApplication.executeSetScreenOrientation(action: BffAction) {
    trycatch {
        action.params?.let { params ->
            val screenOrientationParams = this.json.decodeFromJsonElement(BffScreenOrientationActionParams.serializer(), params)

            // The block resumes even when current is null and the orientation is left unchanged;
            // null params or another action type resume nothing.
            if (action.action == BffActionType.SET_SCREEN_ORIENTATION) {
                screenOrientationParams.current?.let { requestedOrientation ->
                    setScreenOrientation(requestedOrientation)
                }

                continueSetScreenOrientationBlock()
            }
        }
    }
}

fun CoreApplication.setScreenOrientation(value: BpsScreenOrientation) {
    trycatch {
        // LANDSCAPE and PORTRAIT lock the activity; any other value sets UNSPECIFIED, which lets
        // the system choose the orientation again.
        requireActivity().requestedOrientation = when (value) {
            BpsScreenOrientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            BpsScreenOrientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
