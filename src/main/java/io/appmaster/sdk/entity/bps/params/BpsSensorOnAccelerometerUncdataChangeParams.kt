/*
 * Holds one accelerometer change payload decoded with kotlinx.serialization: raw and adjusted
 * readings per axis, a success flag and error text, each optional in the input.
 */
package io.appmaster.sdk.entity.bps.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every parameter defaults to null, so a key missing from the input decodes to null instead of
 * failing; SerialName maps the snake_case keys.
 */
@Serializable
public data class BpsSensorOnAccelerometerUncdataChangeParams public constructor(
  // 加速度计的原始数据
  @JvmField
  @SerialName(value = "raw_x")
  public val _rawX: Float? = null,
  @JvmField
  @SerialName(value = "raw_y")
  public val _rawY: Float? = null,
  @JvmField
  @SerialName(value = "raw_z")
  public val _rawZ: Float? = null,
  @JvmField
  @SerialName(value = "adj_x")
  public val _adjX: Float? = null,
  @JvmField
  @SerialName(value = "adj_y")
  public val _adjY: Float? = null,
  @JvmField
  @SerialName(value = "adj_z")
  public val _adjZ: Float? = null,
  @JvmField
  @SerialName(value = "success")
  public val _success: Boolean? = null,
  @JvmField
  @SerialName(value = "error")
  public val _error: String? = null
) {
  // Non-null views of the serialized values, defaulting to zero, false or empty
  public val rawX: Float
    get() = _rawX ?: 0F

  /**
   * A 0F here may be a real reading or an absent key; only the underscored field tells them apart.
   */
  public val rawY: Float
    get() = _rawY ?: 0F

  public val rawZ: Float
    get() = _rawZ ?: 0F

  public val adjX: Float
    get() = _adjX ?: 0F

  public val adjY: Float
    get() = _adjY ?: 0F

  public val adjZ: Float
    get() = _adjZ ?: 0F

  /**
   * A missing success key reads as false, the same as an explicit failure.
   */
  public val success: Boolean
    get() = _success ?: false

  /**
   * An absent error key and an empty one both read as the empty string.
   */
  public val error: String
    get() = _error ?: ""
}
