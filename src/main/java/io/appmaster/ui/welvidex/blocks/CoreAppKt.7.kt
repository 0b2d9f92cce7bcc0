package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffPrefetchActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.welvidex.utils.removePersistentRealmValue
import io.appmaster.ui.welvidex.utils.getVarInScreenType
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.BlockPrefetchScreen(): BffBPBlock {
    bpBlock.tryExecute {
        val params = BffPrefetchActionParams(
            screen = getVarInValue<String>("screen"),
        )
        sendActionToCoreApp(
            actionType = BffActionType.PREFETCH,
            params = json.encodeToJsonElement(params),
        )
        // The params are encoded for the log message only when logcat output is enabled.
        if (CoreApplication.isShowLogcat()) bpBlock.logcat(
            prefix = "LOGS",
            msg = "Block: ${bpBlock.funcName}: END, params=${json.encodeToString(params)}"
        )
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRefreshScreenData(): BffBPBlock {
    bpBlock.tryExecute {
        // The action id is the current time in milliseconds, so two actions sent in the same
        // millisecond share an id.
        CoreApplication.sendActionAsync(
            BffAction(
                appActionId = System.currentTimeMillis().toString(),
                appActionName = getVarInValue<String>("screen"),
                appActionForType = getVarInScreenType("screen", bpBlock) ?: "",
                appActionType = BffActionType.REFRESH_DATA
            )
        )
        // This line is reached only if building and sending the action above did not throw.
        setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat(prefix = "LOGS", msg = "Block: ${bpBlock.funcName}: END")
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockReloadScreen(): BffBPBlock {
    bpBlock.tryExecute {
        CoreApplication.sendActionAsync(
            BffAction(
                appActionId = System.currentTimeMillis().toString(),
                appActionName = getVarInValue<String>("screen"),
                appActionForType = getVarInScreenType("screen", bpBlock) ?: "",
                appActionType = BffActionType.RELOAD
            )
        )
        setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat(prefix = "LOGS", msg = "Block: ${bpBlock.funcName}: END")
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRemoveAuthToken(): BffBPBlock {
    bpBlock.tryExecute {
        // Only the "auth_token" key is removed; other persisted values stay.
        removePersistentRealmValue("auth_token")
        if (CoreApplication.isShowLogcat()) bpBlock.logcat(
            prefix = "LOGS",
            msg = "Block: ${bpBlock.funcName}"
        )
    }
    return bpBlock.nextBlock(bp)
}
