/*
 * Serializable choice between two sides for a sheet.
 */
package io.appmaster.sdk.entity.screen

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffSheetSide {
    /**
     * JSON uses "right", not the constant's name.
     */
    @SerialName("right")
    RIGHT,

    @SerialName("left")
    LEFT
}
