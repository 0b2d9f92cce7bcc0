package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class V4ButtonType(val jsonName: String) {
    @SerialName("1") PRIMARY("1");

    /**
     * The button's background colour; an appearance other than filled paints none.
     */
    fun getColor(notFilled: Boolean, widget: V4Button): String =
        if (notFilled) "" else widget.getBackgroundColor()

    /**
     * The button's content colour, for its text, icon and outline.
     */
    fun getTextColor(notFilled: Boolean, widget: V4Button): String = widget.contentColor

    override fun toString(): String = jsonName
}
