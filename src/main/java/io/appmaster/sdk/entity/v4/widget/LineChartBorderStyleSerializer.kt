// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Produces the V4LineChartBorderStyle enum serializer.
 */
object LineChartBorderStyleSerializer : () -> KSerializer<V4LineChartBorderStyle> {
    /**
     * The first constant in values() is encoded as "1" and the second as "2"; the annotation array
     * holds one null per constant, and the trailing null means no class annotations.
     */
    override fun invoke(): KSerializer<V4LineChartBorderStyle> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4LineChartBorderStyle",
                V4LineChartBorderStyle.values(), arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null),
                null)
}
