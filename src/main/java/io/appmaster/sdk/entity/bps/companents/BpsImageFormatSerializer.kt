/*
 * Supplies the image-format enum serializer as a zero-argument function object, building a new one
 * on each call through the internal helper that the suppression makes reachable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer; entries are serialized as "1".."6".
object BpsImageFormatSerializer : () -> KSerializer<BpsImageFormat> {
    override fun invoke(): KSerializer<BpsImageFormat> {
        // Reordering BpsImageFormat entries shifts which string each entry is written and read as.
        return createAnnotatedEnumSerializer(serialName = "io.appmaster.sdk.entity.bps.companents.BpsImageFormat", values = BpsImageFormat.values(), names = arrayOf<String?>("1", "2", "3", "4", "5", "6"), entryAnnotations = arrayOfNulls<Array<Annotation>>(size = 6), classAnnotations = null)
    }
}
