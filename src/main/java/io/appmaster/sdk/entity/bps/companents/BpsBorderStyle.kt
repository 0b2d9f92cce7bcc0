/*
 * Decodes a border style from its JSON code and turns it into a lowercase style keyword.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class BpsBorderStyle(val jsonName: String) {

    @SerialName("") DEFAULT(""),
    @SerialName("1") SOLID("1"),
    @SerialName("2") DOTTED("2"),
    @SerialName("3") DASHED("3"),
    @SerialName("4") DOUBLE("4");

    /**
     * DEFAULT and SOLID both reach the else branch and yield "solid", so every constant gives a
     * keyword.
     */
    fun toBffBorderStyle(): String {
        return when (this) {
            DOTTED -> "dotted"
            DASHED -> "dashed"
            DOUBLE -> "double"
            else -> "solid"
        }
    }

    override fun toString(): String = jsonName
}
