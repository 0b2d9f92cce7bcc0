// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Supplies a kotlinx.serialization serializer for V4Direction whose two constants are written as
 * the strings "1" and "2".
 */
object DirectionSerializer : () -> KSerializer<V4Direction> {
    /**
     * Names pair with values() by index, so reordering the enum constants swaps which string each
     * one is written as.
     */
    override fun invoke(): KSerializer<V4Direction> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4Direction", V4Direction.values(),
                arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null), null)
}
