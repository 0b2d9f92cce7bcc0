/*
 * Holds a deserialized date format, start and end as unparsed strings; any field missing from the
 * input reads back as an empty string.
 */
package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffDateProperty(
    @SerialName("format")
    private val _format: String? = null,
    @SerialName("date_start")
    private val _dateStart: String? = null,
    @SerialName("date_end")
    private val _dateEnd: String? = null,
){
    fun getFormat() = _format ?: ""
    fun getDateStart() = _dateStart ?: ""
    fun getDateEnd() = _dateEnd ?: ""
}
