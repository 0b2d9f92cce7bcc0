// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Encodes the two V4TabsBehavior constants as "1" and "2" in values() order and decodes them back,
 * building a new serializer on every invoke call.
 */
object TabsBehaviorSerializer : () -> KSerializer<V4TabsBehavior> {
    override fun invoke(): KSerializer<V4TabsBehavior> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4TabsBehavior",
                V4TabsBehavior.values(), arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null), null)
}
