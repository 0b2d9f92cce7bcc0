// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Builds the V4OrderedListStyle serializer, naming its two constants "1" and "2" in declaration
 * order; the name and annotation arrays each have one entry per constant in values().
 */
object OrderedListStyleSerializer : () -> KSerializer<V4OrderedListStyle> {
    override fun invoke(): KSerializer<V4OrderedListStyle> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4OrderedListStyle",
                V4OrderedListStyle.values(), arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null),
                null)
}
