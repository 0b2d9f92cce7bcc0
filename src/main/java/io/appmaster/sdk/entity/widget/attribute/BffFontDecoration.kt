/*
 * Decoration strings stored in BffFont and matched by toBpsFontDecoration.
 */
package io.appmaster.sdk.entity.widget.attribute

object BffFontDecoration {
    const val NONE = "none"
    const val UNDERLINE = "underline"
    const val LINE_THROUGH = "line-through"
}
