package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fixed UTC offset; jsonName and offset are the offset text, e.g. "+03:00".
 */
@Serializable
enum class V4TimeZone(val jsonName: String, val offset: String) {
    @SerialName("-12:00") ZONE_MINUS_12_00("-12:00", "-12:00"),
    @SerialName("-11:00") ZONE_MINUS_11_00("-11:00", "-11:00"),
    @SerialName("-10:00") ZONE_MINUS_10_00("-10:00", "-10:00"),
    @SerialName("-09:00") ZONE_MINUS_09_00("-09:00", "-09:00"),
    @SerialName("-08:00") ZONE_MINUS_08_00("-08:00", "-08:00"),
    @SerialName("-07:00") ZONE_MINUS_07_00("-07:00", "-07:00"),
    @SerialName("-06:00") ZONE_MINUS_06_00("-06:00", "-06:00"),
    @SerialName("-05:00") ZONE_MINUS_05_00("-05:00", "-05:00"),
    @SerialName("-04:00") ZONE_MINUS_04_00("-04:00", "-04:00"),
    @SerialName("-03:00") ZONE_MINUS_03_00("-03:00", "-03:00"),
    @SerialName("-03:30") ZONE_MINUS_03_30("-03:30", "-03:30"),
    @SerialName("-03:45") ZONE_MINUS_03_45("-03:45", "-03:45"),
    @SerialName("-02:00") ZONE_MINUS_02_00("-02:00", "-02:00"),
    @SerialName("-01:00") ZONE_MINUS_01_00("-01:00", "-01:00"),
    @SerialName("+00:00") ZONE_PLUS_00_00("+00:00", "+00:00"),
    @SerialName("+01:00") ZONE_PLUS_01_00("+01:00", "+01:00"),
    @SerialName("+02:00") ZONE_PLUS_02_00("+02:00", "+02:00"),
    @SerialName("+03:00") ZONE_PLUS_03_00("+03:00", "+03:00"),
    @SerialName("+03:30") ZONE_PLUS_03_30("+03:30", "+03:30"),
    @SerialName("+03:45") ZONE_PLUS_03_45("+03:45", "+03:45"),
    @SerialName("+04:00") ZONE_PLUS_04_00("+04:00", "+04:00"),
    @SerialName("+04:30") ZONE_PLUS_04_30("+04:30", "+04:30"),
    @SerialName("+04:45") ZONE_PLUS_04_45("+04:45", "+04:45"),
    @SerialName("+05:00") ZONE_PLUS_05_00("+05:00", "+05:00"),
    @SerialName("+05:30") ZONE_PLUS_05_30("+05:30", "+05:30"),
    @SerialName("+05:45") ZONE_PLUS_05_45("+05:45", "+05:45"),
    @SerialName("+06:00") ZONE_PLUS_06_00("+06:00", "+06:00"),
    @SerialName("+06:30") ZONE_PLUS_06_30("+06:30", "+06:30"),
    @SerialName("+06:45") ZONE_PLUS_06_45("+06:45", "+06:45"),
    @SerialName("+07:00") ZONE_PLUS_07_00("+07:00", "+07:00"),
    @SerialName("+08:00") ZONE_PLUS_08_00("+08:00", "+08:00"),
    @SerialName("+09:00") ZONE_PLUS_09_00("+09:00", "+09:00"),
    @SerialName("+09:30") ZONE_PLUS_09_30("+09:30", "+09:30"),
    @SerialName("+09:45") ZONE_PLUS_09_45("+09:45", "+09:45"),
    @SerialName("+10:00") ZONE_PLUS_10_00("+10:00", "+10:00"),
    @SerialName("+10:30") ZONE_PLUS_10_30("+10:30", "+10:30"),
    @SerialName("+10:45") ZONE_PLUS_10_45("+10:45", "+10:45"),
    @SerialName("+11:00") ZONE_PLUS_11_00("+11:00", "+11:00"),
    @SerialName("+12:00") ZONE_PLUS_12_00("+12:00", "+12:00"),
    @SerialName("+13:00") ZONE_PLUS_13_00("+13:00", "+13:00"),
    @SerialName("+14:00") ZONE_PLUS_14_00("+14:00", "+14:00");

    override fun toString(): String = jsonName

    /**
     * The offset as a java.util.TimeZone, e.g. GMT+03:00.
     */
    fun toTimeZone(): java.util.TimeZone = java.util.TimeZone.getTimeZone("GMT$offset")
}
