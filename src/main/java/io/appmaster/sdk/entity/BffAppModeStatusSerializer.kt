/*
 * Provides, when invoked, the BffAppModeStatus enum serializer, built by an internal
 * kotlinx.serialization function that this file can call only because of the suppressed visibility
 * errors.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.appmaster.sdk.entity

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the serializer of BffAppModeStatus with the serial names of its constants.
internal object BffAppModeStatusSerializer : () -> KSerializer<BffAppModeStatus> {
    override fun invoke(): KSerializer<BffAppModeStatus> {
        // Serial names and annotation arrays pair with values() by position, so both must keep the
        // enum's constant order and count.
        return createAnnotatedEnumSerializer(
            "io.appmaster.sdk.entity.BffAppModeStatus",
            BffAppModeStatus.values(),
            arrayOf<String?>("", "update_exists", "start", "end", "error"),
            arrayOf<Array<Annotation>?>(null, null, null, null, null),
            null,
        )
    }
}
