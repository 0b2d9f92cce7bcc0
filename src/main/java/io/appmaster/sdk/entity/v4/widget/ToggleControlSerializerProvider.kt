// createAnnotatedEnumSerializer is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Produces the serializer for V4AccordionToggleControl, which V4Accordion uses for its control
 * field, on each invoke.
 */
class ToggleControlSerializerProvider : Function0<KSerializer<V4AccordionToggleControl>> {
    companion object {
        val instance: Function0<KSerializer<V4AccordionToggleControl>> =
            ToggleControlSerializerProvider()
    }

    override fun invoke(): KSerializer<V4AccordionToggleControl> {
        // The first constant is encoded as "1" and the second as "2", by array index. This means
        // the order of declaration in V4AccordionToggleControl decides the wire values.
        return createAnnotatedEnumSerializer(
            "io.appmaster.sdk.entity.v4.widget.V4AccordionToggleControl",
            V4AccordionToggleControl.values(),
            arrayOf(
                "1",
                "2"
            ),
            arrayOf(null, null),
            null
        )
    }
}
