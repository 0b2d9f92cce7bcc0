/*
 * Runs the blueprint registered as an app trigger under key, passing payloadKey as the sender and
 * the JSON element as params.
 */
package io.appmaster.ui.global

import io.appmaster.sdk.entity.bps.BffBlockType
import io.appmaster.sdk.entity.trigger.params.BffSupervisorParams
import io.appmaster.ui.welvidex.utils.executeBPArray
import kotlinx.serialization.json.JsonElement

suspend fun BffViewModel.sendAppTriggerWithPayload(
    key: String,
    payloadKey: String,
    element: JsonElement,
) {
    // Skips everything when settings are absent or no trigger maps to key. Unlike
    // sendAppTriggerWithParams, no event is set and the element type is empty.
    appSettings?.getAppTriggers()?.get(key)?.let { bpId ->
        val params = BffSupervisorParams(
            _elementType = "",
            _senderId = payloadKey,
            _params = element,
            _bp = bpId,
        )
        executeBPArray(BffBlockType.TRIGGER, params)
    }
}
