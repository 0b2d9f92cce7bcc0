package io.appmaster.sdk.entity.widget

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A tab of a V4 tabs or bottom navigation screen; id is the tab's screen key.
 */
@Serializable
data class V4Tab(
    @SerialName("id") val id: String = "",
    @SerialName("title") val title: String = "",
    @SerialName("icon") val icon: String = "",
    @SerialName("initial_screen") val initialScreen: String = "",
    @SerialName("enabled") val enabled: Boolean = true,
    @SerialName("visible") val visible: Boolean = true,
    @SerialName("active_color") var activeColor: String? = null,
)
