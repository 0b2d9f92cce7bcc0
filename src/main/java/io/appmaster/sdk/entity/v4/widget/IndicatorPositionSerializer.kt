// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Encodes the four V4IndicatorPosition constants as "1", "2", "4" and "5" in values() order; no
 * constant is given "3", so that string matches no constant when decoding.
 */
object IndicatorPositionSerializer : () -> KSerializer<V4IndicatorPosition> {
    override fun invoke(): KSerializer<V4IndicatorPosition> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4IndicatorPosition",
                V4IndicatorPosition.values(), arrayOf("1", "2", "4", "5"),
                arrayOf<Array<Annotation>?>(null, null, null, null), null)
}
