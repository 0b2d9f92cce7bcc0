// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Provides the V4GoogleMapPinColor serializer, in which each of the six constants takes its
 * one-based index as a string; the third, for example, is written "3".
 */
object GoogleMapPinColorSerializer : () -> KSerializer<V4GoogleMapPinColor> {
    /**
     * Entry and class annotations are all null, so the descriptor carries no annotations.
     */
    override fun invoke(): KSerializer<V4GoogleMapPinColor> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4GoogleMapPinColor",
                V4GoogleMapPinColor.values(), arrayOf("1", "2", "3", "4", "5", "6"),
                arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null)
}
