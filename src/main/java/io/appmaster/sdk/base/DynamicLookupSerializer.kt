package io.appmaster.sdk.base

import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

// Wrapping any serializer with this class will defer serializer lookup to runtime and will query
// the SerializersModule to find the correct implementation, falling back to the value class's own serializer.
class DynamicLookupSerializer : KSerializer<Any> {
    /**
     * A contextual descriptor, so the schema is not tied to one concrete class.
     */
    @OptIn(ExperimentalSerializationApi::class)
	override val descriptor = ContextualSerializer(Any::class, null, emptyArray()).descriptor

    /**
     * Encode-only: decoding always throws, because the input gives no concrete type to decode
     * into.
     */
    override fun deserialize(decoder: Decoder): Any {
        throw IllegalStateException("Unsupported")
    }

    @Suppress("UNCHECKED_CAST")
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    override fun serialize(encoder: Encoder, value: Any) {
        // A serializer registered in the module wins over the class's own. serializer() throws
        // when the runtime class has neither.
        val serializer = (encoder.serializersModule.getContextual(value::class) ?: value::class.serializer()) as KSerializer<Any>
        encoder.encodeSerializableValue(serializer, value)
    }
}
