/*
 * Screen state carrying an optional identifier serialized under the "id" key.
 */
package io.appmaster.sdk.entity.v4.screen

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class V4ViewState(
    @SerialName("id") var _id: String? = null,
): V4ScreenState()
