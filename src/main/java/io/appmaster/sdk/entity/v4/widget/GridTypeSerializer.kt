// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Turns V4GridType constants into "1" or "2" by their order in values() and parses those strings
 * back; invoke creates a new serializer on each call.
 */
object GridTypeSerializer : () -> KSerializer<V4GridType> {
    override fun invoke(): KSerializer<V4GridType> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4GridType", V4GridType.values(),
                arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null), null)
}
