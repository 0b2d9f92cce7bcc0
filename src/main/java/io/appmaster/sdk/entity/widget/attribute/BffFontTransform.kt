/*
 * Transform strings stored in BffFont and matched by toBpsFontTransform.
 */
package io.appmaster.sdk.entity.widget.attribute

object BffFontTransform {
    const val NONE = "none"
    const val UPPERCASE = "uppercase"
    const val LOWERCASE = "lowercase"
    const val CAPITALIZE = "capitalize"
}
