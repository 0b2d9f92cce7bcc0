/*
 * Which values a chart prints on its data, read from JSON and converted into BpsValuesOnChart.
 */
package io.appmaster.sdk.entity.widget

import io.appmaster.sdk.entity.bps.companents.BpsValuesOnChart
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BffValuesOnChart(val wireName: String) {
    /**
     * JSON "" decodes to NONE, meaning no values are shown.
     */
    @SerialName("") NONE(""),
    @SerialName("value") VALUE("value"),
    @SerialName("percentage") PERCENTAGE("percentage");

    /**
     * Exhaustive with no else, so each constant needs its own mapping.
     */
    fun toBpsValuesOnChart(): BpsValuesOnChart = when (this) {
        NONE -> BpsValuesOnChart.NONE
        VALUE -> BpsValuesOnChart.VALUE
        PERCENTAGE -> BpsValuesOnChart.PERCENTAGE
    }

    override fun toString() = wireName
}
