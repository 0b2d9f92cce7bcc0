// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Encodes each of the six V4GoogleMapBehavior constants as its one-based position in values(), "1"
 * through "6", and decodes those strings back to the same constants.
 */
object GoogleMapBehaviorSerializer : () -> KSerializer<V4GoogleMapBehavior> {
    /**
     * Both arrays are indexed alongside values(), with one entry per constant.
     */
    override fun invoke(): KSerializer<V4GoogleMapBehavior> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4GoogleMapBehavior",
                V4GoogleMapBehavior.values(), arrayOf("1", "2", "3", "4", "5", "6"),
                arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null)
}
