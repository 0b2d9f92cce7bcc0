/*
 * One of four sources, serialized as numeric strings, with DEFAULT encoded as "-1".
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Bps Sources
 */
@Serializable
enum class BpsSources(val jsonName: String) {
    @SerialName("-1")
    DEFAULT("-1"),
    @SerialName("1")
    GALLERY("1"),
    @SerialName("2")
    CAMERA("2"),
    @SerialName("3")
    FILE_SYSTEM("3");

    /**
     * This returns the wire code, so string templates produce "1" rather than GALLERY.
     */
    override fun toString() = jsonName
}
