/*
 * Turns a serialized horizontal-alignment string into a BpsHorizontalAlign value through a String
 * extension, which is usable only inside this object's scope.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsHorizontalAlign

internal object BffHorizontalAlign {
    const val START = "flex_start"
    const val CENTER = "center"
    const val END = "flex_end"
    const val SPACE_AROUND = "space_around"
    const val SPACE_BETWEEN = "space_between"
    const val DEFAULT = "default"

    /**
     * Matching is exact and case-sensitive; any unmatched string, including DEFAULT ("default"),
     * falls back to START.
     */
    fun String.toBpsHorizontalAlign() =
        when (this) {
            START -> BpsHorizontalAlign.START
            CENTER -> BpsHorizontalAlign.CENTER
            END -> BpsHorizontalAlign.END
            SPACE_AROUND -> BpsHorizontalAlign.SPACE_AROUND
            SPACE_BETWEEN -> BpsHorizontalAlign.SPACE_BETWEEN
            else -> BpsHorizontalAlign.START
        }
}
