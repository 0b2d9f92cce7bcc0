/*
 * Builds the enum serializer for BpsValueType by hand through an internal kotlinx factory, which
 * the file-level suppression lets it reach.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the serializer of BpsValueType; the serial names follow the entries in declaration order.
object BpsValueTypeSerializerLambda : () -> KSerializer<BpsValueType> {
    /**
     * The name array and the annotation array each hold eleven slots, one per entry position, so
     * adding or reordering entries means updating both.
     */
    override operator fun invoke(): KSerializer<BpsValueType> = createAnnotatedEnumSerializer(
        "io.appmaster.sdk.entity.bps.companents.BpsValueType",
        BpsValueType.values(),
        arrayOf<String?>("", "1", "61", "2", "62", "3", "63", "14", "614", "34", "634"),
        arrayOf<Array<Annotation>?>(null, null, null, null, null, null, null, null, null, null, null),
        null
    )
}
