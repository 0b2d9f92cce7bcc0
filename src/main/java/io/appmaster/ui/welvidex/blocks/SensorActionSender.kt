package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.app.sendActionToSensorManager
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

object SensorActionSender {

    /**
     * Encodes params with the serializer the module holds for its class and sends it to the sensor
     * manager as the given action. message is the error thrown when no serializer is found.
     */
    @JvmStatic
    fun <T> send(
        type: Class<T>,
        module: SerializersModule,
        message: String,
        json: Json,
        params: T,
        action: BffActionType
    ) {
        @Suppress("UNCHECKED_CAST")
        val serializer = module.serializer(type) as? KSerializer<T> ?: throw NullPointerException(message)
        sendActionToSensorManager(action, json.encodeToJsonElement(serializer, params))
    }
}
