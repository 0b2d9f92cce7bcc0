package io.appmaster.sdk.entity.demo

import io.appmaster.sdk.entity.DefaultAppPublish
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A mobile app of a project. Missing or null JSON fields read as empty. isV4 is set by the
 * interactor for the apps of the v4 list and kept in the cached pages.
 */
@Serializable
data class DemoDefaultApp(
    @SerialName("id")
    private val _id: String? = null,
    @SerialName("name")
    private val _name: String? = null,
    @SerialName("description")
    private val _description: String? = null,
    @SerialName("icon")
    private val _icon: String? = null,
    @SerialName("updated_at")
    private val _updatedAt: String? = null,
    @SerialName("publish")
    private val _publish: List<DefaultAppPublish>? = null,
    @SerialName("is_v4")
    var isV4: Boolean = false,
) {
    val id: String
        get() = _id ?: ""
    val name: String
        get() = _name ?: ""
    val description: String
        get() = _description ?: ""
    val icon: String
        get() = _icon ?: ""
    val updatedAt: String
        get() = _updatedAt ?: ""
    val publish: List<DefaultAppPublish>
        get() = _publish ?: emptyList()
}
