@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer for BpsMapFormat; its entries are serialized as "", "1" and "2".
internal val bpsMapFormatSerializerFactory: () -> KSerializer<BpsMapFormat> = {
    createAnnotatedEnumSerializer(
        "io.appmaster.sdk.entity.bps.companents.BpsMapFormat",
        BpsMapFormat.values(),
        arrayOf<String?>("", "1", "2"),
        arrayOf<Array<Annotation>?>(null, null, null),
        null
    )
}
