package io.appmaster.ui.global

import io.appmaster.sdk.entity.bps.BffBlockType
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.ui.welvidex.utils.executeBPArray
import kotlinx.serialization.json.JsonElement

suspend fun BffViewModel.sendAppTriggerWithParams(
    key: String,
    element: JsonElement?,
) {
    // Nothing runs if settings are absent or no trigger is registered under key; key also becomes
    // the target and the event the trigger block reads its outputs by.
    appSettings?.getAppTriggers()?.get(key)?.let { bpId ->
        val params = BffSupervisorParams(
            _elementType = "c-app",
            _event = key,
            _senderId = key,
            _bp = bpId,
            _params = element,
        )
        executeBPArray(BffBlockType.TRIGGER, params)
    }
}
