/*
 * Serializes a value of any type by picking its serializer at runtime from the value's actual
 * class. The encoder's serializers module is checked for a contextual serializer first, and the
 * class's own serializer is the fallback. The descriptor is a contextual one for Any. Encode only:
 * deserializing always throws.
 */
package io.appmaster.ui.welvidex.blocks

import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.serializer

class DynamicLookupSerializer : KSerializer<Any> {
    /**
     * Describes a contextual Any so that callers see no fixed structure; the real shape comes from
     * whatever serializer serialize picks.
     */
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor = ContextualSerializer(Any::class, null, emptyArray()).descriptor

    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: Any) {
        // A contextual registration wins over the class serializer; if neither exists, the
        // serializer() lookup throws instead of returning null.
        val actualSerializer: KSerializer<Any> = (encoder.serializersModule.getContextual(value::class) ?: value::class.serializer()) as KSerializer<Any>
        encoder.encodeSerializableValue(actualSerializer, value)
    }

    /**
     * Always throws IllegalStateException, so use this only for output.
     */
    override fun deserialize(decoder: Decoder): Any = error("Unsupported")
}
