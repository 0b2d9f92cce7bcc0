package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnGeomagRotationVectorChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnGravityDataChangeParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.BffTCPRequest
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Runs in two passes. Called with null blockData, it prepares the gravity request and returns
 * null, so the chain stops at this block. Called again with blockData, it writes the outputs and
 * returns the next block.
 */
suspend fun BlockSensorGetGravityData(endpointUserId: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?): BffBPBlock?
{
  if(blockData == null)
  {
    tryExecute(bpBlock) {
      // The request's block data carries this bp's ids and this block's id, marked CURRENT.
      val blockDataToStack = BpsBlockData(bp.externalId, bp.id, bpBlock.id, endpointUserId, BpsBlockDataType.CURRENT)
      val actionRequest = BffTCPRequest(BffActionType.SENSOR_GET_GRAVITY_DATA, Json.encodeToJsonElement(BffSensorInfoActionParams(blockData = blockDataToStack)))

      Napier.logcat("LOGS", "Block: ${bpBlock}, START ASYNC")
    }
    return null
  }
  else
  {
    tryExecute(bpBlock) {
      val params = blockData.params
      // With no params no outputs are written, yet the block still advances to the next one below.
      if (params==null) return@tryExecute

      val blockOutData = getJson().decodeFromJsonElement<BpsSensorOnGravityDataChangeParams>(params)

      // Every output is stored as a string; error is passed through unchanged.
      setVarOutValue("x", blockOutData.x.toString(), bpBlock, endpointUserId)
      setVarOutValue("y", blockOutData.y.toString(), bpBlock, endpointUserId)
      setVarOutValue("z", blockOutData.z.toString(), bpBlock, endpointUserId)
      setVarOutValue("error", blockOutData.error, bpBlock, endpointUserId)
      setVarOutValue("success", blockOutData.success.toString(), bpBlock, endpointUserId)

      Napier.logcat("LOGS", "Block: ${bpBlock}, END ASYNC, blockData=${getJson().encodeToString(params)}")
    }
    
    return bpBlock.nextBlock(bp)
  }
}

/**
 * Works in the same two passes as BlockSensorGetGravityData, but for the geomag rotation vector.
 */
suspend fun BlockSensorGetGeomagRotationVector(endpointUserId: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?): BffBPBlock?
{
  if(blockData == null)
  {
    tryExecute(bpBlock) {
      val blockDataToStack = BpsBlockData(bp.externalId, bp.id, bpBlock.id, endpointUserId, BpsBlockDataType.CURRENT)
      val actionRequest = BffTCPRequest(BffActionType.SENSOR_GET_GEOMAG_ROTATION_VECTOR, Json.encodeToJsonElement(BffSensorInfoActionParams(blockData = blockDataToStack)))

      Napier.logcat("LOGS", "Block: ${bpBlock}, START ASYNC")
    }
    return null
  }
  else
  {
    tryExecute(bpBlock) {
      val params = blockData.params
      // Missing params skip all outputs, but the next block is still returned.
      if (params==null) return@tryExecute

      val blockOutData = getJson().decodeFromJsonElement<BpsSensorOnGeomagRotationVectorChangeParams>(params)

      setVarOutValue("x", blockOutData.x.toString(), bpBlock, endpointUserId)
      setVarOutValue("y", blockOutData.y.toString(), bpBlock, endpointUserId)
      setVarOutValue("z", blockOutData.z.toString(), bpBlock, endpointUserId)
      setVarOutValue("error", blockOutData.error, bpBlock, endpointUserId)
      setVarOutValue("success", blockOutData.success.toString(), bpBlock, endpointUserId)

      Napier.logcat("LOGS", "Block: ${bpBlock}, END ASYNC, blockData=${getJson().encodeToString(params)}")
    }

    return bpBlock.nextBlock(bp)
  }
}
