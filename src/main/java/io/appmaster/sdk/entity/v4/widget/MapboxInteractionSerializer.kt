// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Supplies the V4MapboxInteraction serializer: the six constants encode as "1" to "6" following
 * values() order, so the fifth becomes "5", and decoding reverses the mapping.
 */
object MapboxInteractionSerializer : () -> KSerializer<V4MapboxInteraction> {
    /**
     * One null annotation entry per constant.
     */
    override fun invoke(): KSerializer<V4MapboxInteraction> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4MapboxInteraction",
                V4MapboxInteraction.values(), arrayOf("1", "2", "3", "4", "5", "6"),
                arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null)
}
