// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Maps the two V4ExpandingControl constants, in values() order, to the serial names "1" and "2"
 * and back, under the serial name given as the first argument.
 */
object ExpandingControlSerializer : () -> KSerializer<V4ExpandingControl> {
    override fun invoke(): KSerializer<V4ExpandingControl> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4ExpandingControl", V4ExpandingControl.values(),
                arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null), null)
}
