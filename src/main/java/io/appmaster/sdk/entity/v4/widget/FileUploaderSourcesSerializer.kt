// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Supplies the serializer for V4FileUploaderSources.
 */
object FileUploaderSourcesSerializer : () -> KSerializer<V4FileUploaderSources> {
    /**
     * Names are positional and out of sequence: values()[0] encodes as "2" and values()[3] as "1",
     * so decoding "1" yields the last constant.
     */
    override fun invoke(): KSerializer<V4FileUploaderSources> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4FileUploaderSources",
                V4FileUploaderSources.values(), arrayOf("2", "3", "4", "1"),
                arrayOf<Array<Annotation>?>(null, null, null, null), null)
}
