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
import io.appmaster.sdk.entity.bps.params.BpsOfflineModeResultParams
import io.appmaster.sdk.entity.trigger.params.BffCallToActionParams
import io.appmaster.sdk.entity.trigger.params.BffOfflineModeActionParams
import io.appmaster.sdk.entity.trigger.params.BffOpenWebUrlQueryParams
import io.appmaster.sdk.entity.trigger.params.BffQueryParams
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation
import android.content.pm.ActivityInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonPrimitive

/** The orientation names the core app answers with. */
typealias BffScreenOrientation = BpsScreenOrientation

var enabled = true

/**
 * The form the orientation query below calls (it reads an answer): the action still goes to the core
 * app, and the answer is the activity's requested orientation as a [BffScreenOrientation] constant
 * name, AUTO when it is neither portrait nor landscape, null without an app instance.
 */
private fun CoroutineScope.sendActionToCoreApp(action: BffActionType): Result<JsonElement?> = runCatching {
    // The fully qualified name reaches the imported top-level function; an unqualified call here
    // would resolve back to this overload and recurse.
    io.appmaster.ui.app.sendActionToCoreApp(action)
    // The chain yields null when INSTANCE is null, and the answer is then a successful null. Any
    // requested orientation other than the two fixed ones, such as a sensor-driven one, becomes
    // AUTO.
    CoreApplication.INSTANCE?.requireActivity()?.requestedOrientation?.let {
        JsonPrimitive(when (it) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> BffScreenOrientation.LANDSCAPE
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> BffScreenOrientation.PORTRAIT
            else -> BffScreenOrientation.AUTO
        }.name)
    }
}

suspend fun BffBPData.BlockGetScreenOrientation(): BffBPBlock? {
    bpBlock.tryExecute {
        coroutineScope { // this: CoroutineScope
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}"
                )
            }
            // Runs the private overload above, so the answer comes from the activity rather than
            // from a reply of the core app.
            val returnData = sendActionToCoreApp(BffActionType.SCREEN_ORIENTATION__GET_ASYNC)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}: returnData"
                )
            }
            returnData.onSuccess {
                if (it != null) {
                    // valueOf throws for a name that is not a constant. That exception is raised
                    // inside onSuccess, so it leaves coroutineScope and goes to tryExecute instead
                    // of reaching onFailure.
                    val screenOrientation = BffScreenOrientation.valueOf(it.jsonPrimitive.content)
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat(
                            "LOGS",
                            "Block: ${bpBlock.funcName}: screenOrientation=$screenOrientation:"
                        )
                    }
                    // The output is written only on a non-null answer; on null or on failure,
                    // screenOrientation keeps whatever value it already had.
                    setVarOutValue("screenOrientation", screenOrientation.toString())
                } else {
                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat(
                            "LOGS",
                            "Block: ${bpBlock.funcName}: returnData is null"
                        )
                    }
                }

            }
            // Failures are logged whether or not isShowLogcat is on, unlike the other messages in
            // this block.
            returnData.onFailure {
                bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}: Error: " + it.toString()
                )
            }
        }
    }
    // The blueprint moves on to the next block in every case, including after a failure.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockGetServerStatus(): BffBPBlock? {
    this.bpBlock.tryExecute {
        // Without an interactor or request data the block does nothing, leaves succeeded, error
        // and status unset, and still continues to the next block.
        val serverRequestInteractor = CoreApplication.serverRequestInteractor ?: return@tryExecute
        val serverRequestData = CoreApplication.serverRequestData ?: return@tryExecute
        // This writes the token into the shared serverRequestData object, so later users of that
        // object see it. A missing auth_token is passed as an empty string.
        serverRequestData.authToken = addBearer(getPersistentValue("auth_token") ?: "")
        // The timeout input is in the same unit as the 5000 default, and that default applies only
        // when the input is absent.
        val timeout = getVarInIntValue("timeout") ?: 5000L
        // A new client is built on every run. Its base URL is demoAppApiUrl followed by "/api/",
        // so the API address must not already end in that suffix.
        val api = HttpClientFactory().createRetrofit(
            "${serverRequestData.demoAppApiUrl}/api/",
            timeout
        )

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "CoreApp: ${bpBlock.funcName}, api=${serverRequestData.demoAppApiUrl}/api/, timeout=${timeout}"
            )
        }

        // The outputs are set from inside the callback; its second argument is ignored.
        serverRequestInteractor.getSystemStatus(api, serverRequestData) { success, _, status, error ->
            this.setVarOutValue("succeeded", success.toString())
            this.setVarOutValue("error", error)
            this.setVarOutValue("status", status)
        }
    }

    return bpBlock.nextBlock(this.bp)
}

suspend fun BffBPData.BlockHaptic(): BffBPBlock? {
    bpBlock.tryExecute {
        // An absent input stays null in the params. Only the repeat count is narrowed to Int;
        // duration and intensity are passed as read.
        val af = BffHapticActionParams(
            _duration = getVarInIntValue("duration"),
            _repetition = getVarInIntValue("repeat")?.toInt(),
            _intensity = getVarInIntValue("intensity"))

        // The action is sent without reading any answer, so the block continues as soon as it is
        // sent.
        sendActionToCoreApp(BffActionType.HAPTIC,
            json.encodeToJsonElement(BffHapticActionParams.serializer(), af))

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}: END, params=${json.encodeToString(BffHapticActionParams.serializer(), af)}"
            )
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockNavigate(): BffBPBlock? {
    if (!enabled)
        BffBPBlock(isAsyncRunBlock = true)

    // Non-null blockData marks the second run, after the core app has answered an earlier navigate
    // request. That run only reports success and moves to the next block.
    if  (this.blockData != null) {
        this.bpBlock.tryExecute {
            this.setVarOutValue("success", true)
            if (CoreApplication.isShowLogcat()) {
                Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, END ASYNC, success=true")
            }
        }
        return bpBlock.nextBlock(bp)
    } else {
        // First run: the navigate action is sent on the main thread, and the blueprint pauses on
        // the async marker returned below.
        tryExecuteOnMain(this.bpBlock) {
            sendNavigateAction(this@BlockNavigate)
            Napier.v("Navigate Block END", tag = "NAV")
        }
    }
    // Reached only on the request path, since the answer path has already returned. The flag then
    // stays false for every later call in the process.
    enabled = false
    return BffBPBlock(isAsyncRunBlock = true)
}

// Suspending block handlers of the core app: opening a web URL, picking files,
// the platform switch and prefetching all screens.

suspend fun BffBPData.BlockOpenWebUrl(): BffBPBlock? {
    val bpData = this
    bpData.bpBlock.tryExecute {
        val url = bpData.getVarInValue("url")
        // The URL is wrapped twice: first as a static query value encoded into
        // BffOpenWebUrlQueryParams JSON, then as _queryParams of BffCallToActionParams, which is
        // encoded again for the action.
        val params = BffCallToActionParams(
            _queryParams = json.encodeToJsonElement(
                serializer = BffOpenWebUrlQueryParams.serializer(),
                value = BffOpenWebUrlQueryParams(
                    _webUrl = BffQueryParams(
                        type = "static",
                        value = url
                    )
                )
            )
        )
        sendActionToCoreApp(
            action = BffActionType.OPEN_WEB_URL,
            params = json.encodeToJsonElement(
                serializer = BffCallToActionParams.serializer(),
                value = params
            )
        )

        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}: END, params=" + json.encodeToString(
            serializer = BffCallToActionParams.serializer(),
            value = params
        ))

    }
    // The next block follows right after sending; opening the page is not awaited.
    val res = bpData.bpBlock.nextBlock(bpData.bp)
    return res
}

suspend fun BlockPickFiles(bpData: BffBPData): BffBPBlock? {
    var res: BffBPBlock?
    // With block data the async result is handled; otherwise the request is started.
    if (bpData.blockData != null) {
        bpData.bpBlock.tryExecute {
            // files stays empty when blockData carries no params, and then the files output is not
            // written at all.
            var files: List<JsonElement> = emptyList()
            val success = bpData.blockData != null
            bpData.blockData?.params?.let {
                // params must be a JSON array; any other shape throws here, inside tryExecute,
                // before success is set.
                files = json.decodeFromJsonElement(ListSerializer(JsonElement.serializer()), it)
                bpData.setVarOutJsonArrayValue("files", files)
            }
            bpData.setVarOutValue("success", success)
            Napier.logcat("LOGS", "Block: ${bpData.bpBlock.funcName}, END ASYNC, success=${success}, files=${files}")
        }
        res = bpData.bpBlock.nextBlock(bpData.bp)

    } else {
        bpData.bpBlock.tryExecute {
            // This only starts the selection. The chosen files come back in a later call of this
            // function, when blockData is present.
            SelectFilesAsync(bpData)
        }
        // The async marker stops the blueprint here until the core app returns the result.
        res = BffBPBlock(isAsyncRunBlock = true)
    }

    return res

}

suspend fun BffBPData.BlockPlatformSwitch(): BffBPBlock? {
    val bpData = this
    if (CoreApplication.isShowLogcat()) bpData.bpBlock.logcat("LOGS", "Block: ${bpData.bpBlock.funcName}, type=Android")
    // Continues through branch index 7 on every run. It reads no inputs and checks no device
    // state.
    val res = bpData.bpBlock.nextBlock(bpData.bp, 7)
    return res
}

suspend fun BlockPrefetchAllScreens(bpData: BffBPData): BffBPBlock? {
    var res: BffBPBlock?
    // With block data the async result is handled; otherwise the request is started.
    if (bpData.blockData != null) {
        bpData.bpBlock.tryExecute {
            bpData.blockData?.params?.let {
                // The answer of the core app is decoded as offline-mode results. error and success
                // are always written, while added, updated and removed are written only when
                // present.
                val params = json.decodeFromJsonElement(BpsOfflineModeResultParams.serializer(), it)
                bpData.setVarOutValue("error", params.error)
                bpData.setVarOutValue("success", params.success)
                params.added?.let {
                    bpData.setVarOutValue("added", it.toInt())
                }
                params.updated?.let {
                    bpData.setVarOutValue("updated", it.toInt())
                }
                params.removed?.let {
                    bpData.setVarOutValue("removed", it.toInt())
                }

                if (CoreApplication.isShowLogcat()) bpData.bpBlock.logcat("LOGS", "Block: ${bpData.bpBlock.funcName}, END ASYNC, blockData=" + json.encodeToString(
                    serializer = BpsOfflineModeResultParams.serializer(),
                    value = params
                ))

            }
        }
        res = bpData.bpBlock.nextBlock(bpData.bp)

    } else {

        // Both inputs may be absent and are passed on as null. currentBlockData is sent with the
        // request.
        var minPriority: Int? = bpData.getVarInIntValue("min_priority")?.toInt()
        var force: Boolean? = bpData.getVarInBoolValue("force")
        var params = BffOfflineModeActionParams(
            _minPriority = minPriority, _force = force, blockData = bpData.currentBlockData
        )

        // Starts prefetching in the core app. Its counts arrive later as blockData in a new call,
        // which takes the branch above.
        sendActionToCoreApp(action = BffActionType.PREFETCH_ALL_SCREENS, json.encodeToJsonElement(
            serializer = BffOfflineModeActionParams.serializer(),
            value = params
        ))

        if (CoreApplication.isShowLogcat()) bpData.bpBlock.logcat("LOGS", "Block: ${bpData.bpBlock.funcName}, RUN ASYNC, params=" + json.encodeToString(
            serializer = BffOfflineModeActionParams.serializer(),
            value = params
        ))

        // Pauses the blueprint until the prefetch answer arrives.
        res = BffBPBlock(isAsyncRunBlock = true)

    }

    return res

}
