// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Supplies the V4IndicatorCustomUnits serializer with a mix of numeric and word names: the first
 * three constants encode as "1", "2" and "3", and the fourth as "percent".
 */
object IndicatorCustomUnitsSerializer : () -> KSerializer<V4IndicatorCustomUnits> {
    /**
     * Names match constants by index, not by constant name.
     */
    override fun invoke(): KSerializer<V4IndicatorCustomUnits> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4IndicatorCustomUnits",
                V4IndicatorCustomUnits.values(), arrayOf("1", "2", "3", "percent"),
                arrayOf<Array<Annotation>?>(null, null, null, null), null)
}
