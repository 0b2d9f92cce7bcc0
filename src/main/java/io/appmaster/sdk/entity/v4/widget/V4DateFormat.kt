package io.appmaster.sdk.entity.v4.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Date format; pattern is its java.text date pattern.
 */
@Serializable
enum class V4DateFormat(val jsonName: String, val pattern: String) {
    @SerialName("1") FORMAT_1("1", "dd.MM.yyyy"),
    @SerialName("2") FORMAT_2("2", "MM/dd/yyyy"),
    @SerialName("3") FORMAT_3("3", "yyyy-MM-dd"),
    @SerialName("4") FORMAT_4("4", "dd MMM yyyy"),
    @SerialName("5") FORMAT_5("5", "MMM dd, yyyy");

    override fun toString(): String = jsonName
}
