/*
 * Deserializes the JSON keys title, data and named into nullable private fields, each exposed
 * through a getter that returns an empty string when missing.
 */
package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffBottomNavProperty(
    @SerialName("title")
    private val _title: String? = null,

    @SerialName("data")
    private val _data: String? = null,

    @SerialName("named")
    private val _named: String? = null

){
  /**
   * A JSON null or an absent key both read back as empty here.
   */
  val title: String
    get() = _title ?: ""

  val data: String
    get() = _data ?: ""
  val named: String
    get() = _named ?: ""
}
