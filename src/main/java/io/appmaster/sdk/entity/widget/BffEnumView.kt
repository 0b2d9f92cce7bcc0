/*
 * Holds three string constants; TEXT shares its string with BffEnumValue's label key.
 */
package io.appmaster.sdk.entity.widget

object BffEnumView {
    const val ICON = "icon"
    const val TEXT = "label"
    const val ICON_TEXT = "icon-label"
}
