package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsHttpSerializeType(val jsonName: String) {
    @SerialName("") DO_NOT_SERIALIZE(""),
    @SerialName("1") JSON("1"),
    @SerialName("2") XML("2"),
    @SerialName("4") MULTIPART_FORM("4");

    override fun toString(): String = jsonName

    fun isXML() = this == XML

    fun isMultipartForm() = this == MULTIPART_FORM
}
