/*
 * Handles a process block that stops polling a sensor. It resolves the block's "sensor" variable
 * to a BpsSensor and builds parameters with the current process and block identifiers. Every
 * sensor gets STOP_SENSOR_POLLING through SensorActionSender. LOCATION_CHANGE also gets it first
 * through sendActionToCoreApp. The parameters are then logged.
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
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

suspend fun stopSensorPollingLambda(bp: BffBP, block: BffBPBlock, vars: String) {
    val sensor = getVarInValue("sensor", block, bp, vars) ?: ""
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
    // Only LOCATION_CHANGE takes this extra path, and it runs before the shared send. Any other
    // sensor, or a null sensor, skips straight to SensorActionSender.
    if (params.sensor == BpsSensor.LOCATION_CHANGE) {
        // Here the params become a JsonElement, not a string, because sendActionToCoreApp takes
        // the element.
        val json = Json.Default.encodeToJsonElement(params)
        sendActionToCoreApp(BffActionType.STOP_SENSOR_POLLING, json)
    }
    // This runs for every sensor, so LOCATION_CHANGE gets the stop action twice, once per channel.
    SensorActionSender.send(
            BffSensorInfoActionParams::class.java,
            Json.Default.serializersModule,
            "null cannot be cast to non-null type kotlinx.serialization.KSerializer<T of kotlinx.serialization.internal.Platform_commonKt.cast>",
            Json.Default,
            params,
            BffActionType.STOP_SENSOR_POLLING
    )
    // The log prefix reads START ASYNC, the same text the start blocks use.
    val json = Json.Default.encodeToString(params)
    Napier.logcat("LOGS", "Block: ${block.funcName}, START ASYNC, params=$json")
}
