// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Serializes V4ImageSource with three positional names: the first constant uses an empty name,
 * while the second and third use "1" and "2".
 */
object ImageSourceSerializer : () -> KSerializer<V4ImageSource> {
    override fun invoke(): KSerializer<V4ImageSource> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4ImageSource", V4ImageSource.values(),
                arrayOf("", "1", "2"), arrayOf<Array<Annotation>?>(null, null, null), null)
}
