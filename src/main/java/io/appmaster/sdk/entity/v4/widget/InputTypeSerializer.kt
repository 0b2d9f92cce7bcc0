// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Supplies a serializer for V4InputType under its fully qualified serial name, writing its first
 * and second constants as "1" and "2" respectively.
 */
object InputTypeSerializer : () -> KSerializer<V4InputType> {
    override fun invoke(): KSerializer<V4InputType> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4InputType", V4InputType.values(),
                arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null), null)
}
