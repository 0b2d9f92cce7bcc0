package io.appmaster.sdk.entity.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 이미지 URL
 *
 * @property _thumbUrl 썸네일 이미지 URL
 * @property _imageUrl 이미지 URL
 */
@Serializable
data class BffWebImageProperty(
  @SerialName("thumb_url")
  val _thumbUrl: String? = null,
  @SerialName("image_url")
  val _imageUrl: String? = null
) {
  /**
   * Both URLs read as an empty string when absent or null in JSON.
   */
  val thumbUrl: String
    get() = _thumbUrl.orEmpty()

  val imageUrl: String
    get() = _imageUrl.orEmpty()
}
