// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Serializes V4LocationFormat by position, writing the first constant as "1" and the second as
 * "2", so changing the order of constants in the enum changes the stored values.
 */
object LocationFormatSerializer : () -> KSerializer<V4LocationFormat> {
    override fun invoke(): KSerializer<V4LocationFormat> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4LocationFormat", V4LocationFormat.values(),
                arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null), null)
}
