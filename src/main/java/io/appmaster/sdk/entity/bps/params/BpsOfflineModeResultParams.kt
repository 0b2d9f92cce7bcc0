/*
 * Holds an offline-mode result whose nullable backing fields map to the JSON keys, while the
 * public properties read and write through them and supply defaults only for success and error.
 */
package io.appmaster.sdk.entity.bps.params

import io.appmaster.sdk.entity.bps.companents.BpsOfflineMode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BpsOfflineModeResultParams(
  @SerialName("success") private var _success: Boolean? = null,
  @SerialName("error") private var _error: String? = null,
  @SerialName("mode") private var _mode: BpsOfflineMode? = null,
  @SerialName("added") private var _added: Int? = null,
  @SerialName("updated") private var _updated: Int? = null,
  @SerialName("removed") private var _removed: Int? = null,
) {
  /**
   * A missing or null success reads as false, so an absent flag and an explicit false look the
   * same.
   */
  var success: Boolean
    get() = _success ?: false
    set(value) {
      _success = value
    }

  var error: String
    get() = _error ?: ""
    set(value) {
      _error = value
    }

  var mode: BpsOfflineMode?
    get() = _mode
    set(value) {
      _mode = value
    }

  /**
   * The counts stay nullable, so an absent count remains distinct from zero.
   */
  var added: Int?
    get() = _added
    set(value) {
      _added = value
    }

  var updated: Int?
    get() = _updated
    set(value) {
      _updated = value
    }

  var removed: Int?
    get() = _removed
    set(value) {
      _removed = value
    }
}
