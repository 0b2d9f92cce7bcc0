package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsOfflineMode
import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation
import io.appmaster.sdk.entity.bps.params.BpsOfflineModeResultParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffOfflineModeActionParams
import io.appmaster.sdk.entity.trigger.params.BffScreenOrientationActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.BlockSetMobileInstanceID(): BffBPBlock {
	bpBlock.tryExecute(
		func = {
			val instanceId: Int? = getVarInIntValue("instance_id")?.toInt()
			instanceId?.let { it ->
				coroutineScope {
					launch {
						when (it) {
								in 0..1 -> {
									MyDB.settingsDB.setDoubleParamAsync(KEY_MOBILE_INSTANCE_ID, it)
								}

								in 2..254 -> {
									throw IllegalArgumentException("Specified wrong mobile instanceID, should be 1 or 2")
								}

								// 255 removes the stored instance ID instead of saving a value.
								255 -> {
									MyDB.settingsDB.delSettingAsync(KEY_MOBILE_INSTANCE_ID)
								}

								else -> {
									throw IllegalArgumentException("Specified wrong mobile instanceID, should be 1 or 2")
								}
							}
					}
				}
			}
			if (CoreApplication.isShowLogcat()) {
				bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, instanceID=$instanceId")
			}
		}
	)
	return bpBlock.nextBlock(bp)
}


suspend fun BlockSetOfflineMode(bpData: BffBPData): BffBPBlock {
	// Block data is present once the async action has finished: read its result
	if (bpData.blockData != null) {
		val func: (suspend () -> Unit)? = {
			bpData.blockData?.let { json.decodeFromJsonElement<BpsOfflineModeResultParams>(it) }?.also { blockDataParams ->
				bpData.setVarOutValue("error", blockDataParams.error)
				bpData.setVarOutValue("success", blockDataParams.success)
				if (CoreApplication.isShowLogcat()) {
					bpData.bpBlock.logcat(
						"LOGS",
						"Block: ${bpData.bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(blockDataParams)}"
					)
				}
			}
		}
		bpData.bpBlock.tryExecute(func = func)
		return bpData.bpBlock.nextBlock(bpData.bp)
	}

	val mode: String? = bpData.getVarInValue("mode")
	val prefetchNow: Boolean? = bpData.getVarInBoolValue("prefetch_now")

	val params = BffOfflineModeActionParams(
		mode = BpsOfflineMode.values().firstOrNull { it.jsonName == mode },
		prefetchNow = prefetchNow,
		blockData = bpData.currentBlockData,
	)
	BffActionType.SET_OFFLINE_MODE.sendActionToCoreApp(json.encodeToJsonElement(params))
	if (CoreApplication.isShowLogcat()) {
		bpData.bpBlock.logcat(
			"LOGS",
			"Block: ${bpData.bpBlock.funcName}, RUN ASYNC, params=${json.encodeToString(params)}"
		)
	}
	// Unlike the result branch, this does not advance with nextBlock; the branch above handles the
	// block once blockData is set.
	return BffBPBlock(isAdd = true)
}

suspend fun BffBPData.BlockSetScreenOrientation(): BffBPBlock {
	// On the second pass the action is already done, so only advance.
	if (blockData != null) return bpBlock.nextBlock(bp)

	val default: String? = getVarInValue("default")
	val current: String? = getVarInValue("current")
	bpBlock.tryExecute(
		func = {
			default?.let {
				coroutineScope {
					SetDefaultOrientationDeferred(it)
				}
			}
		}
	)
	val params = BffScreenOrientationActionParams(
		default = BpsScreenOrientation.values().firstOrNull { it.jsonName == default },
		current = BpsScreenOrientation.values().firstOrNull { it.appName == current },
		blockData = currentBlockData
	)
	BffActionType.SET_SCREEN_ORIENTATION.sendActionToCoreApp(json.encodeToJsonElement(params))

	if (CoreApplication.isShowLogcat()) {
		bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, default=$default, current=$current")
	}
	return BffBPBlock(isAdd = true)
}

private suspend fun SetDefaultOrientationDeferred(default: String) = coroutineScope {
	// Only "portrait" enables orientation; "none" and any unknown value both disable it.
	when (default) {
		"none" -> MainActivity.acWeakReference.get()?.orientationEnabled = false
		"portrait" -> MainActivity.acWeakReference.get()?.orientationEnabled = true
		else -> MainActivity.acWeakReference.get()?.orientationEnabled = false
	}
	MyDB.settingsDB.setStringParamAsync(DEFAULT_SCREEN_ORIENTATION, default)
	// Assign only when the name changes, so an equal value is not written again.
	if (default != orientationNameAsync) {
		orientationNameAsync = default
	}
}
