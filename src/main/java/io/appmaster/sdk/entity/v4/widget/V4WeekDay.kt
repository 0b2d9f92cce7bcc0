package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Day of week; calendarDay is its java.util.Calendar constant.
 */
@Serializable
enum class V4WeekDay(val jsonName: String, val calendarDay: Int) {
    @SerialName("1") MONDAY("1", java.util.Calendar.MONDAY),
    @SerialName("2") TUESDAY("2", java.util.Calendar.TUESDAY),
    @SerialName("3") WEDNESDAY("3", java.util.Calendar.WEDNESDAY),
    @SerialName("4") THURSDAY("4", java.util.Calendar.THURSDAY),
    @SerialName("5") FRIDAY("5", java.util.Calendar.FRIDAY),
    @SerialName("6") SATURDAY("6", java.util.Calendar.SATURDAY),
    @SerialName("7") SUNDAY("7", java.util.Calendar.SUNDAY);

    override fun toString(): String = jsonName
}
