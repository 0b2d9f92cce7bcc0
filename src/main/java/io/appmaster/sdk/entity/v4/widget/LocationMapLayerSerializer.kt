// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Gives V4LocationMapLayer a serializer that uses the strings "1" and "2" in place of the constant
 * names.
 */
object LocationMapLayerSerializer : () -> KSerializer<V4LocationMapLayer> {
    /**
     * Entries are matched to values() by index.
     */
    override fun invoke(): KSerializer<V4LocationMapLayer> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4LocationMapLayer",
                V4LocationMapLayer.values(), arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null),
                null)
}
