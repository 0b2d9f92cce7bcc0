package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffHapticActionParams
import io.appmaster.sdk.util.HttpClientFactory
import io.appmaster.sdk.util.addBearer
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getPersistentValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.welvidex.utils.tryExecuteOnMain
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.jsonPrimitive

var enabled = true

suspend fun BffBPData.BlockGetScreenOrientation(): BffBPBlock {
    bpBlock.tryExecute {
        coroutineScope { // this: CoroutineScope
            if (CoreApplication.isShowLogcat) {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}"
                )
            }
            val r = sendActionToCoreApp(BffActionType.SCREEN_ORIENTATION__GET_ASYNC)
            if (CoreApplication.isShowLogcat) {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}: returnData"
                )
            }
            r.onSuccess {
                if (it != null) {
                    // valueOf throws if the returned text matches no BffScreenOrientation
                    // constant. A null result only logs and leaves screenOrientation unset.
                    val screenOrientation = BffScreenOrientation.valueOf(it.jsonPrimitive.content)
                    if (CoreApplication.isShowLogcat) {
                        bpBlock.logcat(
                            "LOGS",
                            "Block: ${bpBlock.funcName}: screenOrientation=$screenOrientation:"
                        )
                    }
                    setVarOutValue("screenOrientation", screenOrientation.toString())
                } else {
                    if (CoreApplication.isShowLogcat) {
                        bpBlock.logcat(
                            "LOGS",
                            "Block: ${bpBlock.funcName}: returnData is null"
                        )
                    }
                }

            }
            // Failures are logged even when isShowLogcat is off.
            r.onFailure {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}: Error: " + it.toString()
                )
            }
        }
    }
    // The next block is followed whether the action succeeded or failed.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockGetServerStatus(): BffBPBlock {
    this.bpBlock.tryExecute {
        // If the interactor or request data is missing, no outputs are set, but the blueprint
        // still advances.
        val serverRequestInteractor = CoreApplication.serverRequestInteractor ?: return@tryExecute
        val serverRequestData = CoreApplication.serverRequestData ?: return@tryExecute
        // A missing auth_token falls back to an empty string before the bearer prefix is added.
        serverRequestData.authToken = addBearer(getPersistentValue("auth_token") ?: "")
        // The timeout defaults to 5000 when no timeout input is given.
        val timeout = getVarInIntValue("timeout") ?: 5000L
        val api = HttpClientFactory().createRetrofit(
            "${serverRequestData.demoAppApiUrl}/api/",
            timeout
        )

        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat(
                "LOGS",
                "CoreApp: ${bpBlock.funcName}, api=${serverRequestData.demoAppApiUrl}/api/, timeout=${timeout}"
            )
        }

        serverRequestInteractor.getSystemStatus(api, serverRequestData) {
            this.setVarOutValue("succeeded", it.success.toString())
            this.setVarOutValue("error", it.message)
            this.setVarOutValue("status", it.data)
        }
    }

    return bpBlock.nextBlock(this.bp)
}

suspend fun BffBPData.BlockHaptic(): BffBPBlock {
    bpBlock.tryExecute {
        val af = BffHapticActionParams(
            duration = getVarInIntValue("duration"),
            repeat = getVarInIntValue("repeat")?.toInt(),
            intensity = getVarInIntValue("intensity"))

        sendActionToCoreApp(BffActionType.HAPTIC,
            json.encodeToJsonElement(BffHapticActionParams.serializer(), af))

        if (CoreApplication.isShowLogcat) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}: END, params=${json.encodeToString(BffHapticActionParams.serializer(), af)}"
            )
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockNavigate(): BffBPBlock {
    if (!enabled)
        BffBPBlock(enable = true)

    // With blockData present, the block only reports success and continues to the next block.
    if  (this.blockData != null) {
        this.bpBlock.tryExecute {
            this.setVarOutValue("success", true)
            if (CoreApplication.isShowLogcat) {
                Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, END ASYNC, success=true")
            }
        }
        return bpBlock.nextBlock(bp)
    } else {
        // Without blockData, this opens a copy of screenData on the main thread, resets index to 0
        // and returns a fresh enabled block instead of following nextBlock.
        tryExecuteOnMain(this.bpBlock) {
            BlockOpenScreen(this.screenData!!.copy())
            index = 0
            Napier.v("Navigate Block END, navController=${CoreApplication.navController}", tag = "NAV")
        }
    }
    // This top-level flag is shared by every BffBPData and is cleared after a screen is opened
    // here.
    enabled = false
    return BffBPBlock(enable = true)
}
