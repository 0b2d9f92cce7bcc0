// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Provides the V4ProgressEndPoints enum serializer under the serial name passed as the first
 * argument.
 */
object ProgressEndPointsSerializer : () -> KSerializer<V4ProgressEndPoints> {
    /**
     * values()[0] is written as "1" and values()[1] as "2"; decoding maps each string back to the
     * same constant.
     */
    override fun invoke(): KSerializer<V4ProgressEndPoints> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4ProgressEndPoints",
                V4ProgressEndPoints.values(), arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null),
                null)
}
