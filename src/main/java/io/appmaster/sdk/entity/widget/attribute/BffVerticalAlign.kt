/*
 * Holds the vertical alignment strings used in widget data and turns them into BpsVerticalAlign
 * values through a string extension.
 */
package io.appmaster.sdk.entity.widget.attribute

import io.appmaster.sdk.entity.bps.companents.BpsVerticalAlign

object BffVerticalAlign {
    const val START = "flex_start"

    const val END = "flex_end"

    const val CENTER = "center"

    const val STRETCH = "stretch"

    const val BOTTOM = "bottom"

    const val TOP = "top"

    const val DEFAULT = "default"

    /**
     * Flex start and end fold into TOP and BOTTOM, and any other string, DEFAULT included, falls
     * through to TOP.
     */
    fun String.toBpsVerticalAlign() = when (this) {
        STRETCH -> BpsVerticalAlign.STRETCH
        TOP -> BpsVerticalAlign.TOP
        BOTTOM -> BpsVerticalAlign.BOTTOM
        CENTER -> BpsVerticalAlign.CENTER
        START -> BpsVerticalAlign.TOP
        END -> BpsVerticalAlign.BOTTOM
        else -> BpsVerticalAlign.TOP
    }

}
