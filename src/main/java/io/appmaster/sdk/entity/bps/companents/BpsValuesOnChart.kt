package io.appmaster.sdk.entity.bps.companents

import io.appmaster.sdk.entity.widget.BffValuesOnChart
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsValuesOnChart(val jsonName: String) {
    @SerialName("") NONE(""),
    @SerialName("1") VALUE("1"),
    @SerialName("2") PERCENTAGE("2");

    override fun toString(): String = jsonName

    fun toBffValuesOnChart(): BffValuesOnChart = when (this) {
        NONE -> BffValuesOnChart.NONE
        VALUE -> BffValuesOnChart.VALUE
        PERCENTAGE -> BffValuesOnChart.PERCENTAGE
    }
}
