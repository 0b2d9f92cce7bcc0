// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Provides the enum serializer for V4DropdownTrigger, writing its two constants as "1" and "2" in
 * declaration order.
 */
object DropdownTriggerSerializer : () -> KSerializer<V4DropdownTrigger> {
    /**
     * A fresh serializer is built on each invoke, and the null arrays attach no entry or class
     * annotations.
     */
    override fun invoke(): KSerializer<V4DropdownTrigger> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4DropdownTrigger", V4DropdownTrigger.values(),
                arrayOf("1", "2"), arrayOf<Array<Annotation>?>(null, null), null)
}
