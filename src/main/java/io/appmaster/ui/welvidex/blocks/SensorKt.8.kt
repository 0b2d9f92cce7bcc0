package io.appmaster.ui.welvidex.blocks

import logformat.JsonElementLogFormatter
import logformat.LogAppender
import logformat.BlockStartLogFormatter

import android.support.v4.media.g_2

import org.bouncycastle.jcajce.provider.digest.a_2

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnMagneticUncdataChangeParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Runs in two phases: with null blockData it starts the magnetic-uncalibrated sensor request, and
 * with blockData it copies the result into the block's outputs.
 */
suspend fun BlockSensorGetMagneticUncField(name: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            // The request carries the blueprint ids, block id and name, with type CURRENT.
            val actionParams = BffSensorInfoActionParams(
                blockData = BpsBlockData(
                    bpExternalId = bp.externalId,
                    bpId = bp.id,
                    bpBlockId = bpBlock.id,
                    name = name,
                    type = BpsBlockDataType.CURRENT
                )
            )

            // Serializes the action params and hands them over together with the action type
            a_2.c(
                BffSensorInfoActionParams::class.java,
                Json.Default.serializersModule,
                "null cannot be cast to non-null type kotlinx.serialization.KSerializer<T of kotlinx.serialization.internal.Platform_commonKt.cast>",
                Json.Default,
                actionParams,
                BffActionType.SENSOR_GET_MAGNETIC_UNC_DATA
            )

            val message = BlockStartLogFormatter.format(bpBlock, g_2.d("Block: "), ", START ASYNC")
            Napier.logcat("LOGS", message)
        }

        // Returns null so no following block runs yet; the chain advances only from the branch
        // that receives block data.
        return null
    } else {
        bpBlock.tryExecute {
            // Without params no outputs are set, but because only the lambda is exited, nextBlock
            // below still runs.
            val params = blockData.params ?: return@tryExecute

            val gpsParams = json.decodeFromJsonElement<BpsSensorOnMagneticUncdataChangeParams>(params)

            // Outputs are stored as strings, so each number goes through toString.
            setVarOutValue("raw_x", gpsParams.rawX.toString(), bpBlock, name)
            setVarOutValue("raw_y", gpsParams.rawY.toString(), bpBlock, name)
            setVarOutValue("raw_z", gpsParams.rawZ.toString(), bpBlock, name)

            setVarOutValue("adj_x", gpsParams.adjX.toString(), bpBlock, name)
            setVarOutValue("adj_y", gpsParams.adjY.toString(), bpBlock, name)
            setVarOutValue("adj_z", gpsParams.adjZ.toString(), bpBlock, name)

            // error is passed unchanged, unlike the other fields.
            setVarOutValue("error", gpsParams.error, bpBlock, name)
            setVarOutValue("success", gpsParams.success.toString(), bpBlock, name)

            // Builds the log line: block info followed by the serialized block data
            val builder = g_2.d("Block: ")
            val logJson = JsonElementLogFormatter.appendBlock(bpBlock, builder, ", END ASYNC, blockData=")
            val message = LogAppender.appendEncoded(
                JsonElement::class.java,
                logJson.serializersModule,
                "null cannot be cast to non-null type kotlinx.serialization.KSerializer<T of kotlinx.serialization.internal.Platform_commonKt.cast>",
                logJson,
                params,
                builder
            )
            Napier.logcat("LOGS", message)
        }
        // Reached after the data branch whether or not outputs were set.
        return bpBlock.nextBlock(bp)
    }
}
