// createAnnotatedEnumSerializer is @PublishedApi internal in kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Serializes V4FileUploaderActions as numeric strings that do not follow declaration order: the
 * first constant is written "2", the second "3", the third "4" and the fourth "1".
 */
object FileUploaderActionsSerializer : () -> KSerializer<V4FileUploaderActions> {
    override fun invoke(): KSerializer<V4FileUploaderActions> =
            createAnnotatedEnumSerializer("io.appmaster.sdk.entity.v4.widget.V4FileUploaderActions",
                V4FileUploaderActions.values(), arrayOf("2", "3", "4", "1"),
                arrayOf<Array<Annotation>?>(null, null, null, null), null)
}
