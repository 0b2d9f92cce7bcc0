/*
 * Resumes paused block executions in the view model when a platform result arrives, and starts the
 * background service. Each result-specific function reads its stored action from a view model
 * state and serializes its result to JSON. It hands both to continueBlock, which decodes the
 * action's params into block data, attaches the result as that block's params and passes the block
 * to continueExecuteBps.
 */
package io.appmaster.ui.core

import android.content.Intent
import io.appmaster.sdk.entity.bps.params.BpsGetPushTokenResultParams
import io.appmaster.sdk.entity.bps.params.BpsLfsResultParams
import io.appmaster.sdk.entity.bps.params.BpsPayWithStripeResultParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffBlockDataParams
import io.appmaster.sdk.entity.trigger.params.BffScreenOrientationActionParams
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.core.background.CoreService
import io.appmaster.ui.global.continueExecuteBps
import kotlinx.serialization.json.JsonElement

/**
 * Does nothing when the action has no params or the decoded params carry no block data. A null
 * dataParams still overwrites the block's params with null.
 */
fun CoreApplication.continueBlock(action: BffAction, dataParams: JsonElement? = null) {
    action.params?.let { jsonElm ->
        val params = this.json.decodeFromJsonElement(BffBlockDataParams.serializer(), jsonElm)
        params.blockData?.let {
            it.params = dataParams
            viewModel.continueExecuteBps(it)
        }
    }
}

fun CoreApplication.continueGetPushToken(result: BpsGetPushTokenResultParams) {
    continueBlock(
        viewModel.getPushToken.value,
        this.json.encodeToJsonElement(BpsGetPushTokenResultParams.serializer(), result),
    )
}

internal fun CoreApplication.continueLfsBlock(result: BpsLfsResultParams) {
    continueBlock(
        viewModel.lfs.value,
        this.json.encodeToJsonElement(BpsLfsResultParams.serializer(), result),
    )
}

fun CoreApplication.continuePayWithStripeBlock(result: BpsPayWithStripeResultParams) {
    continueBlock(
        viewModel.payWithStripe.value,
        this.json.encodeToJsonElement(BpsPayWithStripeResultParams.serializer(), result),
    )
}

/**
 * Tries the orientation-specific params first. If they hold block data, resumes it without result
 * data and returns; otherwise it falls back to continueBlock with no data.
 */
fun CoreApplication.continueSetScreenOrientationBlock() {
    viewModel.setScreenOrientation.value.params?.let { jsonElm ->
        val params = this.json
            .decodeFromJsonElement(BffScreenOrientationActionParams.serializer(), jsonElm)
        params.blockData?.let {
            viewModel.continueExecuteBps(it)
            return
        }
    }
    continueBlock(viewModel.setScreenOrientation.value)
}

fun CoreApplication.startCoreService() {
    trycatch {
        val coreServiceIntent = Intent(requireContext(), CoreService::class.java)
        coreServiceIntent.putExtra("EXTRA_IS_START_FOREGROUND", false)
        requireContext().startService(coreServiceIntent)
    }
}
