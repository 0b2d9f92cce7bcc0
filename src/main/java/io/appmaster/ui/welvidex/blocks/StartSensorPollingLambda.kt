/*
 * Handles a process block that asks for a sensor's polling status. It reads the block's "sensor"
 * variable, resolves it to a BpsSensor, and wraps it with the current process and block
 * identifiers. It then sends that through SensorActionSender as SENSOR_POLLING_GET_STATUS and logs
 * the encoded parameters.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.companents.BpsSensor
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

suspend fun startSensorPollingLambda(bp: BffBP, block: BffBPBlock, vars: String) {
    // A missing variable becomes an empty name, which goes through the same jsonName lookup as any
    // other value.
    val sensor = getVarInValue("sensor", block, bp, vars) ?: ""
    // If no BpsSensor has a matching jsonName, _sensor is null and the params are still sent.
    val params = BffSensorInfoActionParams(
            _sensor = BpsSensor.values().firstOrNull { it.jsonName == sensor },
            _blockData = BpsBlockData(
                    bp.externalId,
                    bp.id,
                    block.id,
                    vars,
                    BpsBlockDataType.CURRENT
            )
    )
    // The send uses action type SENSOR_POLLING_GET_STATUS, with Json.Default and its module for
    // serialization.
    SensorActionSender.send(
            BffSensorInfoActionParams::class.java,
            Json.Default.serializersModule,
            "null cannot be cast to non-null type kotlinx.serialization.KSerializer<T of kotlinx.serialization.internal.Platform_commonKt.cast>",
            Json.Default,
            params,
            BffActionType.SENSOR_POLLING_GET_STATUS
    )
    // Encoded only for the log line, after the send has returned.
    val json = Json.Default.encodeToString(params)
    Napier.logcat("LOGS", "Block: ${block.funcName}, START ASYNC, params=${json}")
}
