/*
 * Turns device sensor readings into output variables for blocks of a running business process,
 * with each public function handling one kind of block in two passes. On the first pass the block
 * data is null: the handler builds a BpsBlockData that names the process, the block and a variable
 * namespace, sends a request to the sensor manager, and returns a BffBPBlock flagged
 * isAsyncRunBlock, which stops the run at this block. On the second pass the block data carries
 * JSON params: the handler decodes them into the params type for that sensor, writes each value as
 * text under the same namespace with setVarOutValue, logs, and returns nextBlock. The three
 * polling handlers delegate their first pass to start or stop lambdas instead of building the
 * request themselves. The shared private sendAction encodes the action params to a JsonElement
 * before handing them to the sensor manager.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.params.BpsSensorOnAccelerometerDataChangeParams
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffSensorInfoActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import io.appmaster.sdk.entity.bps.params.BpsSensorOnAirPressureChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnIlluminanceChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnGeomagRotationVectorChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnGravityDataChangeParams
import io.appmaster.ui.app.sendActionToSensorManager
import io.appmaster.sdk.entity.bps.params.BpsSensorOnGyroscopeDataChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnGyroscopeUncdataChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnAmbientHumidityChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnLinearaccelDataChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnMagneticFieldChangeParams
import kotlinx.serialization.json.JsonElement
import logformat.JsonElementLogFormatter
import logformat.LogAppender
import logformat.BlockStartLogFormatter
import io.appmaster.sdk.entity.bps.params.BpsSensorOnMagneticUncdataChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnOrientationChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnRotationVectorChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorOnVector3DChangeParams
import io.appmaster.sdk.entity.bps.params.BpsSensorInfo
import io.appmaster.sdk.entity.bps.params.BpsSensorOnStepCountChangeParams

// Without sensor data the block requests accelerometer data and stops here; with it, the block
// writes the x, y, z, error and success variables from the data's params and moves on.
suspend fun BlockSensorGetAccelerometerData(sensorDataUhSaveName: String, bpBlock: BffBPBlock, bp: BffBP, sensorData: BpsBlockData?): BffBPBlock? {
    // The null check is the only thing that separates the request pass from the result pass, so a
    // caller that resumes this block must supply non-null sensorData to get past it.
    if(sensorData == null){

        bpBlock.tryExecute{
            // The first string argument becomes varNamespaceId, and the same string is later
            // passed to setVarOutValue, so the request and the variables written on the result
            // pass share one namespace.
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = sensorDataUhSaveName,
                type = BpsBlockDataType.CURRENT
            )
            // This calls the sensor manager directly with a JsonElement built from the action
            // params, which is the same encoding the private sendAction applies.
            sendActionToSensorManager(
                    BffActionType.SENSOR_GET_ACCELEROMETER_DATA,
                    Json.encodeToJsonElement(BffSensorInfoActionParams(_blockData = blockData))
            )
            // The log uses the block's JSON form, whereas several other handlers in this file log
            // the block's funcName or its toString.
            Napier.logcat("LOGS", "Block: ${bpBlock.toJSONString()}, START ASYNC")
        }
        // The async marker ends this pass and keeps the run's variables; the output variables are written only on a call that
        // supplies sensorData.
        return BffBPBlock(isAsyncRunBlock = true)
    }
    bpBlock.tryExecute{
        // If the result carries no params, the lambda exits early and no output variable is
        // written, but the function still goes on to nextBlock, so the process continues with
        // whatever values the variables already held.
        val params = sensorData.params ?: return@tryExecute
        // The params are decoded with the getJson() instance, not Json.Default, so the result
        // shape must match BpsSensorOnAccelerometerDataChangeParams under that configuration.
        val resp = getJson().decodeFromJsonElement<BpsSensorOnAccelerometerDataChangeParams>(params)
        // Each number is stored as text through a string template; for example, x = 0.5 is stored
        // as "0.5", and a success of true is stored as "true".
        setVarOutValue("x", "${resp.x}", bpBlock, sensorDataUhSaveName)
        setVarOutValue("y", "${resp.y}", bpBlock, sensorDataUhSaveName)
        setVarOutValue("z", "${resp.z}", bpBlock, sensorDataUhSaveName)
        // The error is passed through unconverted, unlike the numeric and boolean fields, which
        // are turned into strings.
        setVarOutValue("error", resp.error, bpBlock, sensorDataUhSaveName)
        setVarOutValue("success", "${resp.success}", bpBlock, sensorDataUhSaveName)
        Napier.logcat("LOGS", "Block: ${bpBlock.toJSONString()}, END ASYNC, blockData=${getJson().encodeToString(params)}")
    }

    // nextBlock sits outside tryExecute, so it runs even when the lambda returned early because
    // params were null.
    return bpBlock.nextBlock(bp)
}

/**
 * Reads ambient illuminance in the same two passes as the other handlers and writes illuminance,
 * error and success under blockName.
 */
suspend fun BlockSensorGetAmbientIlluminance(
    blockName: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?
): BffBPBlock? {
    // если нет блокДаты, то готовим данные запроса для клиента
    if (blockData == null) {
        bpBlock.tryExecute {
            val blockDataNew = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = blockName,
                type = BpsBlockDataType.CURRENT
            )
            // This action type is the only part of the request that differs from the pressure
            // handler below; the BpsBlockData is built the same way.
            val actionType = BffActionType.SENSOR_GET_AMBIENT_ILLUMINANCE
            val data = BffSensorInfoActionParams(
                _blockData = blockDataNew
            )
            val params = Json.encodeToString(data)
            // sendAction encodes data to a JsonElement and passes it on together with the action
            // type.
            sendAction(actionType, data)
            // Only funcName is logged here, so the line identifies the kind of block but not the
            // specific block id.
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, START ASYNC")
        }
        return BffBPBlock(isAsyncRunBlock = true)
    }

    // если блокДата есть, то записываем выходные переменные и переходим к следующему блоку
    bpBlock.tryExecute {
        // When params are missing, nothing is decoded or written, and control still falls through
        // to nextBlock.
        val paramsObj = blockData.params ?: return@tryExecute
        val sensorInfo =
            json.decodeFromJsonElement<BpsSensorOnIlluminanceChangeParams>(paramsObj)
        // A reading of 250.0 becomes the text "250.0" in the illuminance variable.
        setVarOutValue("illuminance", "${sensorInfo.illuminance}", bpBlock, blockName)
        setVarOutValue("error", sensorInfo.error, bpBlock, blockName)
        setVarOutValue("success", "${sensorInfo.success}", bpBlock, blockName)
        Napier.logcat(
            "LOGS",
            "Block: ${bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(paramsObj)}"
        )
    }
    // This returns the block that follows in bp, which resumes the chain after the async pause.
    return bpBlock.nextBlock(bp)
}

/**
 * Reads ambient air pressure; it mirrors the illuminance handler except for the action type, the
 * decoded params type and the output variable name.
 */
suspend fun BlockSensorGetAmbientPressure(
    blockName: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?
): BffBPBlock? {
    // если нет блокДаты, то готовим данные запроса для клиента
    if (blockData == null) {
        bpBlock.tryExecute {
            val blockDataNew = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = blockName,
                type = BpsBlockDataType.CURRENT
            )
            // This action type selects the pressure reading; the rest of the request is identical
            // to the illuminance request.
            val actionType = BffActionType.SENSOR_GET_AMBIENT_PRESSURE
            val data = BffSensorInfoActionParams(
                _blockData = blockDataNew
            )
            val params = Json.encodeToString(data)
            sendAction(actionType, data)
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, START ASYNC")
        }
        return BffBPBlock(isAsyncRunBlock = true)
    }

    // если блокДата есть, то записываем выходные переменные и переходим к следующему блоку
    bpBlock.tryExecute {
        val paramsObj = blockData.params ?: return@tryExecute
        val sensorInfo =
            json.decodeFromJsonElement<BpsSensorOnAirPressureChangeParams>(paramsObj)
        // The decoded property airPressure is written under the snake_case variable name
        // air_pressure, so downstream blocks must read that key.
        setVarOutValue("air_pressure", "${sensorInfo.airPressure}", bpBlock, blockName)
        setVarOutValue("error", sensorInfo.error, bpBlock, blockName)
        setVarOutValue("success", "${sensorInfo.success}", bpBlock, blockName)
        Napier.logcat(
            "LOGS",
            "Block: ${bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(paramsObj)}"
        )
    }
    // This is reached only after a result has been handled, because the request branch returns the
    // async marker first.
    return bpBlock.nextBlock(bp)
}

/**
 * endpointUserId serves only as the variable namespace, both in the request and in the output
 * writes.
 */
suspend fun BlockSensorGetGravityData(endpointUserId: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?): BffBPBlock?
{
  if(blockData == null)
  {
    tryExecute(bpBlock) {
      // The positional arguments follow the order used elsewhere with named arguments: external
      // id, process id, block id, namespace, then CURRENT.
      val blockDataToStack = BpsBlockData(bp.externalId, bp.id, bpBlock.id, endpointUserId, BpsBlockDataType.CURRENT)
      // The gravity request is encoded inline to a JsonElement rather than through the private
      // sendAction.
      sendActionToSensorManager(BffActionType.SENSOR_GET_GRAVITY_DATA, Json.encodeToJsonElement(BffSensorInfoActionParams(_blockData = blockDataToStack)))

      // Interpolating bpBlock logs its toString, not its JSON form.
      Napier.logcat("LOGS", "Block: ${bpBlock}, START ASYNC")
    }
    return BffBPBlock(isAsyncRunBlock = true)
  }
  else
  {
    tryExecute(bpBlock) {
      val params = blockData.params
      // A null params value skips the decode and the writes, but the else branch still returns
      // nextBlock below.
      if (params==null) return@tryExecute

      // The decode throws if the JSON lacks required fields of BpsSensorOnGravityDataChangeParams,
      // and that happens inside the tryExecute block.
      val blockOutData = getJson().decodeFromJsonElement<BpsSensorOnGravityDataChangeParams>(params)

      // The axis values are written in x, y, z order, followed by error and success; the order
      // does not affect the result, because each call targets its own variable name.
      setVarOutValue("x", blockOutData.x.toString(), bpBlock, endpointUserId)
      setVarOutValue("y", blockOutData.y.toString(), bpBlock, endpointUserId)
      setVarOutValue("z", blockOutData.z.toString(), bpBlock, endpointUserId)
      setVarOutValue("error", blockOutData.error, bpBlock, endpointUserId)
      setVarOutValue("success", blockOutData.success.toString(), bpBlock, endpointUserId)

      Napier.logcat("LOGS", "Block: ${bpBlock}, END ASYNC, blockData=${getJson().encodeToString(params)}")
    }
    
    // The next block is chosen from bp, so a gravity block at the end of a chain yields whatever
    // nextBlock returns for a block with no successor.
    return bpBlock.nextBlock(bp)
  }
}

/**
 * Reads the geomagnetic rotation vector, using the same flow and the same x, y, z, error, success
 * outputs as the gravity handler.
 */
suspend fun BlockSensorGetGeomagRotationVector(endpointUserId: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?): BffBPBlock?
{
  if(blockData == null)
  {
    tryExecute(bpBlock) {
      val blockDataToStack = BpsBlockData(bp.externalId, bp.id, bpBlock.id, endpointUserId, BpsBlockDataType.CURRENT)
      // Only the action type differs from the gravity request.
      sendActionToSensorManager(BffActionType.SENSOR_GET_GEOMAG_ROTATION_VECTOR, Json.encodeToJsonElement(BffSensorInfoActionParams(_blockData = blockDataToStack)))

      Napier.logcat("LOGS", "Block: ${bpBlock}, START ASYNC")
    }
    return BffBPBlock(isAsyncRunBlock = true)
  }
  else
  {
    tryExecute(bpBlock) {
      val params = blockData.params
      if (params==null) return@tryExecute

      // The result is decoded as BpsSensorOnGeomagRotationVectorChangeParams, but it fills the
      // same three axis names as gravity.
      val blockOutData = getJson().decodeFromJsonElement<BpsSensorOnGeomagRotationVectorChangeParams>(params)

      setVarOutValue("x", blockOutData.x.toString(), bpBlock, endpointUserId)
      setVarOutValue("y", blockOutData.y.toString(), bpBlock, endpointUserId)
      setVarOutValue("z", blockOutData.z.toString(), bpBlock, endpointUserId)
      setVarOutValue("error", blockOutData.error, bpBlock, endpointUserId)
      setVarOutValue("success", blockOutData.success.toString(), bpBlock, endpointUserId)

      Napier.logcat("LOGS", "Block: ${bpBlock}, END ASYNC, blockData=${getJson().encodeToString(params)}")
    }

    // This continues the chain only after the result pass.
    return bpBlock.nextBlock(bp)
  }
}

/**
 * Получить текущее значение x y z, скорость вращения трехмерного пространства
 */
suspend fun BlockSensorGetGyroscopeData(
    namespace: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    // The whole if/else is the return value, so each branch must end in a BffBPBlock? expression
    // rather than a return statement.
    return if (blockData == null) {
        tryExecute(bpBlock) {
            // The request is built inline with named arguments; namespace becomes varNamespaceId
            // and ties the reply to the variables written later.
            sendAction(
                actionType = BffActionType.SENSOR_GET_GYROSCOPE_DATA,
                actionParams = BffSensorInfoActionParams(
                    _blockData = BpsBlockData(
                        bpExternalId = bp.externalId,
                        bpId = bp.id,
                        blockId = bpBlock.id,
                        varNamespaceId = namespace,
                        type = BpsBlockDataType.CURRENT)
                )
            )
            Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
        }
        // The async marker stops the flow here until the result arrives. No next block is scheduled
        // yet.
        BffBPBlock(isAsyncRunBlock = true)
    } else {
        tryExecute(bpBlock) {
            // The elvis return leaves the lambda without writing anything when the result has no
            // params.
            val params = blockData.params ?: return@tryExecute

            val blockParams =
                getJson().decodeFromJsonElement<BpsSensorOnGyroscopeDataChangeParams>(params)

            // A rate of -0.12 on x is stored as the text "-0.12".
            setVarOutValue("x", blockParams.x.toString(), bpBlock, namespace)
            setVarOutValue("y", blockParams.y.toString(), bpBlock, namespace)
            setVarOutValue("z", blockParams.z.toString(), bpBlock, namespace)
            setVarOutValue("error", blockParams.error, bpBlock, namespace)
            setVarOutValue("success", blockParams.success.toString(), bpBlock, namespace)
            // The END log encodes params with Json.Default, while the decode above used getJson().
            Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${Json.encodeToString(params)}")
        }

        // This is the last expression of the else branch and becomes the function's result.
        nextBlock(bpBlock, bp)
    }
}

/**
 * Reads the uncalibrated gyroscope, which produces raw and adjusted values for each axis instead
 * of a single x, y, z.
 */
suspend fun BlockSensorGetGyroscopeUncData(
    uuid: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?,
): BffBPBlock? {
    // No data yet: request the reading asynchronously and stop here
    if (blockData == null) {
        bpBlock.tryExecute {
            // This local blockData shadows the nullable parameter only inside the lambda; the
            // parameter is null on this path.
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = uuid,
                type = BpsBlockDataType.CURRENT)
            val type = BffActionType.SENSOR_GET_GYROSCOPE_UNC_DATA
            // The params object is created and then sent from also, so it is built once and used
            // only for the send and the log.
            BffSensorInfoActionParams(
                _blockData = blockData,
            ).also { params ->
                sendAction(type, params)
                Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
            }
        }
        return BffBPBlock(isAsyncRunBlock = true)
    }
    bpBlock.tryExecute {
        val params = blockData.params ?: return@tryExecute
        // also runs all eight writes and the log on the decoded object; none of them run when the
        // params are null.
        json.decodeFromJsonElement<BpsSensorOnGyroscopeUncdataChangeParams>(params).also { data ->
            setVarOutValue("raw_x", data.rawX.toString(), bpBlock, uuid)
            setVarOutValue("raw_y", data.rawY.toString(), bpBlock, uuid)
            setVarOutValue("raw_z", data.rawZ.toString(), bpBlock, uuid)
            setVarOutValue("adj_x", data.adjX.toString(), bpBlock, uuid)
            setVarOutValue("adj_y", data.adjY.toString(), bpBlock, uuid)
            setVarOutValue("adj_z", data.adjZ.toString(), bpBlock, uuid)
            setVarOutValue("error", data.error, bpBlock, uuid)
            setVarOutValue("success", data.success.toString(), bpBlock, uuid)
            Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${Json.encodeToString(params)}")
        }
    }
    // This advances to the next block once the uncalibrated reading has been stored.
    return bpBlock.nextBlock(bp)
}

// Without sensor data the block asks for a reading and ends the run; the answer
// comes back later as block data, which is written into the block's variables.
suspend fun BlockSensorGetHumidity(label: String, bpBlock: BffBPBlock, bp: BffBP, data: BpsBlockData?): BffBPBlock? {
    // The label is both the request namespace and the namespace for the humidity outputs.
    if (data == null) {
        tryExecute(bpBlock) {
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = label,
                type = BpsBlockDataType.CURRENT
            )

            // The request goes through the private sendAction, which encodes the params to JSON
            // first.
            sendAction(
                actionType = BffActionType.SENSOR_GET_HUMIDITY,
                actionParams = BffSensorInfoActionParams(
                    _blockData = blockData
                )
            )
            Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
        }
        // The async marker means there is no next block yet, so this run stops here until a reading
        // arrives.
        return BffBPBlock(isAsyncRunBlock = true)
    }
    tryExecute(bpBlock) {
        val params = data.params ?: return@tryExecute
        // The decoded type must carry the humidity, error and success fields that are read below.
        val d = json.decodeFromJsonElement<BpsSensorOnAmbientHumidityChangeParams>(params)
        // A humidity of 45.5 is written as "45.5".
        setVarOutValue("humidity", d.humidity.toString(), bpBlock, label)
        setVarOutValue("error", d.error, bpBlock, label)
        setVarOutValue("success", d.success.toString(), bpBlock, label)
        Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${json.encodeToString(params)}")
    }
    // This form of nextBlock takes the block and the process as plain arguments, as in the
    // gyroscope handler.
    return nextBlock(bpBlock, bp)
}

/**
 * Reads linear acceleration with the same two-pass flow and the same x, y, z, error, success
 * outputs as the accelerometer handler.
 */
suspend fun BlockSensorGetLinearAccelData(label: String, bpBlock: BffBPBlock, bp: BffBP, data: BpsBlockData?): BffBPBlock? {
    if (data == null) {
        tryExecute(bpBlock) {
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = label,
                type = BpsBlockDataType.CURRENT
            )
            // Only the action type separates this request from the humidity request.
            sendAction(
                actionType = BffActionType.SENSOR_GET_LINEAR_ACCEL_DATA,
                actionParams = BffSensorInfoActionParams(
                    _blockData = blockData
                )
            )
            Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
        }
        return BffBPBlock(isAsyncRunBlock = true)
    }
    tryExecute(bpBlock) {
        val params = data.params ?: return@tryExecute
        // The result is decoded as BpsSensorOnLinearaccelDataChangeParams using the shared json
        // instance.
        val d = json.decodeFromJsonElement<BpsSensorOnLinearaccelDataChangeParams>(params)
        // An x of 1.25 is stored as "1.25"; y and z follow the same conversion.
        setVarOutValue("x", d.x.toString(), bpBlock, label)
        setVarOutValue("y", d.y.toString(), bpBlock, label)
        setVarOutValue("z", d.z.toString(), bpBlock, label)
        setVarOutValue("error", d.error, bpBlock, label)
        setVarOutValue("success", d.success.toString(), bpBlock, label)
        Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${json.encodeToString(params)}")
    }
    // This continues the process after the readings have been written.
    return nextBlock(bpBlock, bp)
}

/**
 * The function is expression-bodied, so the value of the if/else is the return value: the async
 * marker when bpsBlockData is null, otherwise nextBlock.
 */
suspend fun BlockSensorGetMagneticField(
    bpName: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    bpsBlockData: BpsBlockData?
): BffBPBlock? = if (bpsBlockData == null) {
    bpBlock.tryExecute {
        // The BpsBlockData is built positionally, with bpName as the namespace.
        val blockData = BpsBlockData(bp.externalId, bp.id, bpBlock.id, bpName, BpsBlockDataType.CURRENT)
        // The pair holds the action type in first and the params in second, and both are unpacked
        // for the send below.
        val actionInfo = BffActionType.SENSOR_GET_MAGNETIC_FIELD to BffSensorInfoActionParams(_blockData = blockData)
        val json = Json.encodeToString(
            BffSensorInfoActionParams.serializer(),
            actionInfo.second
        )
        // This sends the magnetic field request through the private sendAction.
        sendAction(actionInfo.first, actionInfo.second)
        Napier.logcat("LOGS", "Block: $bpBlock, START ASYNC")
    }
    // The async marker means no next block yet, so execution waits for the second call.
    BffBPBlock(isAsyncRunBlock = true)
} else {
    bpBlock.tryExecute {
        val params = bpsBlockData.params ?: return@tryExecute

        // The shared json instance decodes the magnetic field reading.
        val data = json.decodeFromJsonElement<BpsSensorOnMagneticFieldChangeParams>(params)

        // The axis values are stored as text, for example x = 30.0 is stored as "30.0".
        setVarOutValue("x", data.x.toString(), bpBlock, bpName)
        setVarOutValue("y", data.y.toString(), bpBlock, bpName)
        setVarOutValue("z", data.z.toString(), bpBlock, bpName)
        setVarOutValue("error", data.error, bpBlock, bpName)
        setVarOutValue("success", data.success.toString(), bpBlock, bpName)

        Napier.logcat(
            "LOGS",
            "Block: $bpBlock, END ASYNC, blockData=" + json.encodeToString(JsonElement.serializer(), params)
        )
    }
    // As the last expression of the else branch, this is the function's result.
    bpBlock.nextBlock(bp)
}

/**
 * Reads the uncalibrated magnetic field; its request goes through SensorActionSender.send instead
 * of sendAction, and its logging goes through formatter helpers.
 */
suspend fun BlockSensorGetMagneticUncField(name: String, bpBlock: BffBPBlock, bp: BffBP, blockData: BpsBlockData?): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            // name becomes varNamespaceId, the same namespace that the raw and adjusted outputs
            // use on the result pass.
            val actionParams = BffSensorInfoActionParams(
                _blockData = BpsBlockData(
                    bpExternalId = bp.externalId,
                    bpId = bp.id,
                    blockId = bpBlock.id,
                    varNamespaceId = name,
                    type = BpsBlockDataType.CURRENT
                )
            )

            // Serializes the action params and hands them over together with the action type
            SensorActionSender.send(
                BffSensorInfoActionParams::class.java,
                Json.Default.serializersModule,
                "null cannot be cast to non-null type kotlinx.serialization.KSerializer<T of kotlinx.serialization.internal.Platform_commonKt.cast>",
                Json.Default,
                actionParams,
                BffActionType.SENSOR_GET_MAGNETIC_UNC_DATA
            )

            // The start message is assembled by BlockStartLogFormatter from the block, a "Block: "
            // prefix and the START ASYNC suffix.
            val message = BlockStartLogFormatter.format(bpBlock, StringBuilder("Block: "), ", START ASYNC")
            Napier.logcat("LOGS", message)
        }

        // Returns the async marker so no following block runs yet; the chain advances only from the branch
        // that receives block data.
        return BffBPBlock(isAsyncRunBlock = true)
    } else {
        bpBlock.tryExecute {
            val params = blockData.params ?: return@tryExecute

            // Despite the variable name gpsParams, the object is decoded as
            // BpsSensorOnMagneticUncdataChangeParams.
            val gpsParams = json.decodeFromJsonElement<BpsSensorOnMagneticUncdataChangeParams>(params)

            // The raw axes are written first, then the adjusted axes, error and success, eight
            // variables in all under name.
            setVarOutValue("raw_x", gpsParams.rawX.toString(), bpBlock, name)
            setVarOutValue("raw_y", gpsParams.rawY.toString(), bpBlock, name)
            setVarOutValue("raw_z", gpsParams.rawZ.toString(), bpBlock, name)

            setVarOutValue("adj_x", gpsParams.adjX.toString(), bpBlock, name)
            setVarOutValue("adj_y", gpsParams.adjY.toString(), bpBlock, name)
            setVarOutValue("adj_z", gpsParams.adjZ.toString(), bpBlock, name)

            setVarOutValue("error", gpsParams.error, bpBlock, name)
            setVarOutValue("success", gpsParams.success.toString(), bpBlock, name)

            // Builds the log line: block info followed by the serialized block data
            val builder = StringBuilder("Block: ")
            // appendBlock writes the block and the END ASYNC prefix into builder and returns the
            // Json instance whose serializersModule is used next.
            val logJson = JsonElementLogFormatter.appendBlock(bpBlock, builder, ", END ASYNC, blockData=")
            // appendEncoded appends the encoded params to the same builder and returns the final
            // log text.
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
        // The chain moves on only from this branch.
        return bpBlock.nextBlock(bp)
    }
}

/**
 * Unlike most handlers, both branches fall through to shared returns: the result branch returns
 * nextBlock, and the request branch reaches the async marker at the end.
 */
suspend fun BlockSensorGetOrientation(
    label: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    // Without block data the sensor is requested; with it the result is written to the block's variables.
    if (blockData == null) {
        // This local blockData shadows the null parameter inside the lambda and carries label as
        // the namespace.
        tryExecute(bpBlock) {
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = label,
                type = BpsBlockDataType.CURRENT
            )
            // Named arguments action and params are passed straight to the sensor manager, with
            // the params encoded to a JsonElement.
            sendActionToSensorManager(
                action = BffActionType.SENSOR_GET_ORIENTATION,
                params = Json.encodeToJsonElement(BffSensorInfoActionParams(_blockData = blockData))
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.toJSONString()}, START ASYNC")
        }
    } else {
        tryExecute(bpBlock) {
            val paramsJson = blockData.params
            // A null paramsJson skips every write, but nextBlock still runs after tryExecute.
            if (paramsJson != null) {
                val params =
                    json.decodeFromJsonElement<BpsSensorOnOrientationChangeParams>(paramsJson)
                // The three angles are written as text, for example an azimuth of 90.0 becomes
                // "90.0".
                setVarOutValue("azimuth", params.azimuth.toString(), bpBlock, label)
                setVarOutValue("pitch", params.pitch.toString(), bpBlock, label)
                setVarOutValue("roll", params.roll.toString(), bpBlock, label)
                setVarOutValue("error", params.error, bpBlock, label)
                setVarOutValue("success", params.success.toString(), bpBlock, label)
                Napier.logcat(
                    "LOGS",
                    "Block: ${bpBlock.toJSONString()}, END ASYNC, blockData=${json.encodeToString(paramsJson)}"
                )
            }
        }
        // This is reached only with a result, and it returns before the async marker below.
        return nextBlock(bpBlock, bp)
    }
    // This is reached only from the request branch, which has no return of its own.
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Reads the rotation vector, with the same branch layout as the orientation handler: a shared
 * async return at the end and an early return of nextBlock.
 */
suspend fun BlockSensorGetRotationVector(
    label: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    // Without block data the sensor is requested; with it the result is written to the block's variables.
    if (blockData == null) {
        tryExecute(bpBlock) {
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = label,
                type = BpsBlockDataType.CURRENT
            )
            // The action type SENSOR_GET_ROTATION_VECTOR is the only change from the orientation
            // request.
            sendActionToSensorManager(
                action = BffActionType.SENSOR_GET_ROTATION_VECTOR,
                params = Json.encodeToJsonElement(BffSensorInfoActionParams(_blockData = blockData))
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.toJSONString()}, START ASYNC")
        }
    } else {
        tryExecute(bpBlock) {
            val paramsJson = blockData.params
            if (paramsJson != null) {
                val params =
                    json.decodeFromJsonElement<BpsSensorOnRotationVectorChangeParams>(paramsJson)
                setVarOutValue("x", params.x.toString(), bpBlock, label)
                setVarOutValue("y", params.y.toString(), bpBlock, label)
                setVarOutValue("z", params.z.toString(), bpBlock, label)
                // Besides the three axes, the rotation vector also writes a scalar component, for
                // example "1.0".
                setVarOutValue("scalar", params.scalar.toString(), bpBlock, label)
                setVarOutValue("error", params.error, bpBlock, label)
                setVarOutValue("success", params.success.toString(), bpBlock, label)
                Napier.logcat(
                    "LOGS",
                    "Block: ${bpBlock.toJSONString()}, END ASYNC, blockData=${json.encodeToString(paramsJson)}"
                )
            }
        }
        // This returns the next block after the five values, error and success have been written.
        return nextBlock(bpBlock, bp)
    }
    // Only the request path gets here, which pauses the run until the reading arrives.
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * Reads a three-dimensional vector using the orientation handler's layout, writing x, y, z, error
 * and success.
 */
suspend fun BlockSensorGetVector3D(
    label: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    // Without block data the sensor is requested; with it the result is written to the block's variables.
    if (blockData == null) {
        tryExecute(bpBlock) {
            val blockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = label,
                type = BpsBlockDataType.CURRENT
            )
            // SENSOR_GET_VECTOR_3D selects this reading; the params are encoded inline to JSON.
            sendActionToSensorManager(
                action = BffActionType.SENSOR_GET_VECTOR_3D,
                params = Json.encodeToJsonElement(BffSensorInfoActionParams(_blockData = blockData))
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.toJSONString()}, START ASYNC")
        }
    } else {
        tryExecute(bpBlock) {
            val paramsJson = blockData.params
            if (paramsJson != null) {
                val params =
                    json.decodeFromJsonElement<BpsSensorOnVector3DChangeParams>(paramsJson)
                // Each axis is stored as text, for example z = -9.8 becomes "-9.8".
                setVarOutValue("x", params.x.toString(), bpBlock, label)
                setVarOutValue("y", params.y.toString(), bpBlock, label)
                setVarOutValue("z", params.z.toString(), bpBlock, label)
                setVarOutValue("error", params.error, bpBlock, label)
                setVarOutValue("success", params.success.toString(), bpBlock, label)
                Napier.logcat(
                    "LOGS",
                    "Block: ${bpBlock.toJSONString()}, END ASYNC, blockData=${json.encodeToString(paramsJson)}"
                )
            }
        }
        // This advances after a result.
        return nextBlock(bpBlock, bp)
    }
    // This is reached only on the request path.
    return BffBPBlock(isAsyncRunBlock = true)
}

/**
 * supervisorId is the namespace for the request and for the steps, error and success outputs.
 */
suspend fun BlockSensorGetStepCount(
    supervisorId: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    if (blockData == null) {
        bpBlock.tryExecute {
            val paramsBlockData = BpsBlockData(
                bpExternalId = bp.externalId,
                bpId = bp.id,
                blockId = bpBlock.id,
                varNamespaceId = supervisorId,
                type = BpsBlockDataType.CURRENT
            )

            val actionParam = BffSensorInfoActionParams(
                _blockData = paramsBlockData,
            )

            val actionType = BffActionType.SENSOR_GET_STEP_COUNT

            // The step count request is sent through the private sendAction with positional
            // arguments.
            sendAction(
                actionType,
                actionParam
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, START ASYNC")
        }

        // The async request was sent; the supervisor continues once the result arrives
        return BffBPBlock(isAsyncRunBlock = true)
    } else {
        bpBlock.tryExecute {
            // If the reply has no params, the writes are skipped and the shared nextBlock at the
            // end still runs.
            val paramsJson = blockData.params ?: return@tryExecute
            val params: BpsSensorOnStepCountChangeParams =
                json.decodeFromJsonElement<BpsSensorOnStepCountChangeParams>(paramsJson)

            // A step total of 1200 is stored as the text "1200".
            setVarOutValue(
                "steps",
                params.steps.toString(),
                bpBlock,
                supervisorId
            )
            setVarOutValue(
                "error",
                params.error,
                bpBlock,
                supervisorId
            )
            setVarOutValue(
                "success",
                params.success.toString(),
                bpBlock,
                supervisorId
            )

            // The raw JsonElement is interpolated directly, so the log shows its JSON text without
            // a separate encode call.
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, END ASYNC, blockData=${paramsJson}")
        }
    }

    // Reached only when a result is present; the request branch has already returned the async marker.
    return nextBlock(
        bpBlock,
        bp = bp
    )
}

/**
 * Reports whether polling is running; the request pass is handed entirely to
 * startSensorPollingLambda.
 */
suspend fun BlockSensorPollingGetStatus(
    supervisorId: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    if (blockData == null) {
        // The lambda receives the process, the block and supervisorId, and runs inside tryExecute
        // like the other request branches.
        bpBlock.tryExecute { startSensorPollingLambda(bp, bpBlock, supervisorId) }

        // The async request was sent; the supervisor continues once the result arrives
        return BffBPBlock(isAsyncRunBlock = true)
    } else {
        bpBlock.tryExecute {
            val paramsJson = blockData.params ?: return@tryExecute
            // The reply is decoded as BpsSensorInfo, and only its running field is read here.
            val params: BpsSensorInfo = json.decodeFromJsonElement<BpsSensorInfo>(paramsJson)

            // running is written as "true" or "false" under supervisorId.
            setVarOutValue(
                "running",
                params.running.toString(),
                bpBlock,
                supervisorId
            )
            // The decoded object itself is interpolated, so the log shows its toString rather than
            // JSON.
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, END ASYNC, blockData=${params}")
        }
    }

    // Only the result branch reaches this return, because the request branch has already returned
    // the async marker.
    return nextBlock(
        bpBlock,
        bp = bp
    )
}

/**
 * Starts polling; its request pass goes through startSensorPollingWithDelayLambda, and its result
 * pass writes only success.
 */
suspend fun BlockSensorStartPolling(
    supervisorId: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData?
): BffBPBlock? {
    if (blockData == null) {
        // The delayed-start lambda gets the same three arguments as the status lambda.
        bpBlock.tryExecute { startSensorPollingWithDelayLambda(bp, bpBlock, supervisorId) }

        // The async request was sent; the supervisor continues once the result arrives
        return BffBPBlock(isAsyncRunBlock = true)
    } else {
        bpBlock.tryExecute {
            val paramsJson = blockData.params ?: return@tryExecute
            // The reply shares the BpsSensorInfo type with the status and stop handlers, but only
            // success is used here.
            val params: BpsSensorInfo = json.decodeFromJsonElement<BpsSensorInfo>(paramsJson)

            // success is stored as "true" or "false" for later blocks to branch on.
            setVarOutValue(
                "success",
                params.success.toString(),
                bpBlock,
                supervisorId
            )
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, END ASYNC, blockData=${params}")
        }
    }

    // This is reached after the reply has been processed.
    return nextBlock(
        bpBlock,
        bp = bp
    )
}

/**
 * blockData defaults to null, so a call that omits it takes the request path.
 */
suspend fun BlockSensorStopPolling(
    executor: String,
    bpBlock: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData? = null
): BffBPBlock? {
    // Without block data, the stop request is issued and the async marker is returned, so no next block runs
    // on this call.
    if (blockData == null) {
        // The stop request is delegated to stopSensorPollingLambda, with executor as the namespace
        // argument.
        tryExecute(bpBlock) { stopSensorPollingLambda(bp, bpBlock, executor) }
        return BffBPBlock(isAsyncRunBlock = true)
    }
    tryExecute(bpBlock) {
        val params = blockData.params ?: return@tryExecute
        // The reply is decoded as BpsSensorInfo, the same shape used by the start and status
        // handlers.
        val sensorInfo = json.decodeFromJsonElement<BpsSensorInfo>(params)
        // Only the success flag is written, as "true" or "false", under executor.
        setVarOutValue("success", sensorInfo.success.toString(), bpBlock, executor)
        // The decoded object is re-encoded for the log, so the log shows BpsSensorInfo's
        // serialized form rather than the raw params.
        Napier.logcat("LOGS", "Block: $bpBlock, END ASYNC, blockData=${json.encodeToString(sensorInfo)}")
    }

    // This continues the process after the stop result has been recorded.
    return nextBlock(bpBlock, bp)
}


/**
 * Sends the sensor action with its params to the sensor manager; the reply comes back as the
 * block's blockData and resumes it.
 */
private fun sendAction(actionType: BffActionType, actionParams: BffSensorInfoActionParams) =
    sendActionToSensorManager(actionType, Json.encodeToJsonElement(actionParams))
