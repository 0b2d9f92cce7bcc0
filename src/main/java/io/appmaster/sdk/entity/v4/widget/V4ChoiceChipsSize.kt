package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Size preset of a choice chip: its minimum height (dp), its icon size (dp) and its text size (sp).
 */
@Serializable
enum class V4ChoiceChipsSize(val jsonName: String, val height: Int, val iconSize: Int, val textSize: Int) {
    @SerialName("1") SMALL("1", 24, 12, 12),
    @SerialName("2") MEDIUM("2", 32, 14, 14),
    @SerialName("3") LARGE("3", 40, 16, 16);

    override fun toString(): String = jsonName
}
