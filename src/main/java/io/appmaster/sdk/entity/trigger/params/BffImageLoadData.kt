package io.appmaster.sdk.entity.trigger.params

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BffImageLoadData(
    @SerialName("load_url")
    private var _loadUrl: String? = null,
) {
    // A missing URL reads as an empty string
    var loadUrl: String
        get() = _loadUrl ?: ""
        set(value) {
            // Writes through to the serialized field, so encoding emits the new URL under
            // load_url.
            _loadUrl = value
        }
}
