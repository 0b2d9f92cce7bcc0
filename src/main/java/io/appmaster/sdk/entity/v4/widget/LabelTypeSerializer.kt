// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Maps the two V4LabelType constants to "1" and "2" by position; because invoke's body is an
 * expression, each call returns a newly built serializer.
 */
object LabelTypeSerializer : () -> KSerializer<V4LabelType> {
    override fun invoke(): KSerializer<V4LabelType> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4LabelType", V4LabelType.values(),
                arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null), null)
}
