/*
 * Supplies the replacement-mode enum serializer as a zero-argument function object, and each
 * invoke builds a new one. The file-level suppression lets it call createAnnotatedEnumSerializer
 * from the library's internal package.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer; entries are serialized as "1".."6".
object BpsIapSubscriptionReplacementModeSerializer : () -> KSerializer<BpsIapSubscriptionReplacementMode> {
    override fun invoke(): KSerializer<BpsIapSubscriptionReplacementMode> {
        // Names pair with values() by index, so the first declared entry encodes as "1" and
        // declaration order fixes every code.
        return createAnnotatedEnumSerializer(serialName = "io.appmaster.sdk.entity.bps.companents.BpsIapSubscriptionReplacementMode", values = BpsIapSubscriptionReplacementMode.values(), names = arrayOf<String?>("1", "2", "3", "4", "5", "6"), entryAnnotations = arrayOfNulls<Array<Annotation>>(size = 6), classAnnotations = null)
    }
}
