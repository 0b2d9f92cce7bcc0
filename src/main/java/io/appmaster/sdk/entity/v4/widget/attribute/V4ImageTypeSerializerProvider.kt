/*
 * Builds V4ImageType's enum serializer through an internal kotlinx.serialization factory that the
 * file-level suppression makes callable; the companion holds one shared provider.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget.attribute

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Creates the enum serializer for [V4ImageType], mapping its entries to the serial names "", "2" and "1".
 */
class V4ImageTypeSerializerProvider : () -> KSerializer<*> {
    override fun invoke(): KSerializer<*> {
        // Names pair with values() by position, so reordering enum entries changes each entry's
        // serial name.
        return createAnnotatedEnumSerializer(
            "io.appmaster.sdk.entity.v4.widget.attribute.V4ImageType",
            V4ImageType.values(),
            arrayOf("", "2", "1"),
            arrayOf<Array<Annotation>?>(null, null, null),
            null
        )
    }

    companion object {
        val instance = V4ImageTypeSerializerProvider()
    }
}
