// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Builds a kotlinx.serialization enum serializer for V4ClockType that encodes constants by their
 * position in values(): the first as "1", the second as "2", and decodes those strings back.
 */
object ClockTypeSerializer : () -> KSerializer<V4ClockType> {
    override fun invoke(): KSerializer<V4ClockType> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4ClockType", V4ClockType.values(),
                arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null), null)
}
