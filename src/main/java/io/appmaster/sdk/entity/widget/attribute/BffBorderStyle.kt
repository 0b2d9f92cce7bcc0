/*
 * Names the four border style strings and maps them to BpsBorderStyle values for
 * BffBorder.toBpsBorder.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsBorderStyle

object BffBorderStyle {
    const val SOLID = "solid"
    const val DASHED = "dashed"
    const val DOTTED = "dotted"
    const val DOUBLE = "double"

    /**
     * Exact, case-sensitive comparison with "double".
     */
    fun isDoubleBorder(style: String) : Boolean{
        return style == DOUBLE
    }

    fun String.toBpsBorderStyle() : BpsBorderStyle {
        // Any other string, including an empty one, becomes SOLID.
        return when (this) {
            SOLID -> BpsBorderStyle.SOLID
            DASHED -> BpsBorderStyle.DASHED
            DOTTED -> BpsBorderStyle.DOTTED
            DOUBLE -> BpsBorderStyle.DOUBLE
            else -> BpsBorderStyle.SOLID
        }
    }
}
