/*
 * Holds a read barcode value, where a missing or null value key reads as an empty string.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsOnBarcodeReadParams(
  @SerialName("value") private val _value: String? = null,
) {
  val value: String
    get() = _value ?: ""
}
