/*
 * Serializable TNF choice whose JSON value and toString() share one digit string;
 * BpsNdefRecord.getTNF() maps both DEFAULT and UNKNOWN to TNF_UNKNOWN.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsNfcTypeNameFormat(val jsonName: String) {

    @SerialName("") DEFAULT(""),
    @SerialName("1") EMPTY("1"),
    @SerialName("2") WELL_KNOWN("2"),
    @SerialName("3") MINE_MEDIA("3"),
    @SerialName("4") ABSOLUTE_URI("4"),
    @SerialName("5") EXTERNAL("5"),
    @SerialName("6") UNKNOWN("6");

    override fun toString(): String {
        return jsonName
    }

}
