package io.appmaster.demo.ui.screen.auth

import io.appmaster.sdk.base.DynamicLookupSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.modules.SerializersModule

// Lenient setup: unknown keys are skipped, defaults and nulls are not written
@ExperimentalSerializationApi
internal val CONFIG: JsonBuilder.() -> Unit = {
    serializersModule = SerializersModule {
        // Values typed Any and marked contextual go through DynamicLookupSerializer instead of
        // failing for lack of a serializer.
        contextual(
            Any::class,
            DynamicLookupSerializer()
        )
    }
    ignoreUnknownKeys = true
    isLenient = true
    encodeDefaults = false
    explicitNulls = false
}
