/*
 * Holds four edge values read from the keys top, right, bottom and left; a key missing from the
 * input leaves its field null, and the public getter reports 0.
 */
package io.appmaster.sdk.entity.bps.companents

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class BpsMarginPadding(
  @SerialName("top")
  private val _top: Int? = null,
  @SerialName("right")
  private val _right: Int? = null,
  @SerialName("bottom")
  private val _bottom: Int? = null,
  @SerialName("left")
  private val _left: Int? = null,
) {
  public val top: Int
    get() = _top ?: 0

  public val right: Int
    get() = _right ?: 0

  public val bottom: Int
    get() = _bottom ?: 0

  public val left: Int
    get() = _left ?: 0

  /**
   * The order top, right, bottom, left is the order toBpsMarginPadding reads the indexes back in.
   */
  public fun toList(): List<Int> {
    return listOf(top, right, bottom, left)
  }
}
