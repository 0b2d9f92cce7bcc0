/*
 * Serializable publish record whose private nullable fields keep env_id and publish_date as
 * received.
 */
package io.appmaster.sdk.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DefaultAppPublish(
    @SerialName("env_id") private val _envId: Int? = null,
    @SerialName("publish_date") private val _publishDate: String? = null
) {
    /**
     * The getters turn null into 0 or an empty string, so callers never handle null.
     */
    val envId get() = _envId ?: 0
    val publishDate get() = _publishDate ?: ""
}
