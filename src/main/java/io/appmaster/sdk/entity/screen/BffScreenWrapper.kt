package io.appmaster.sdk.entity.screen

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.model.interactor.base.IAppInteractor
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffScreenWrapper(
    @SerialName("key")
    private val _id: String? = null,
    @SerialName("view")
    private val _view: JsonElement? = null,
    @SerialName("state")
    var state: JsonElement? = null,
    @SerialName("type")
    private val _type: String? = null,
    @SerialName("label")
    private val _label: String? = null,
    @SerialName("screen")
    private val _screen: JsonElement? = null,
    @SerialName("screen_type")
    private val _screenType: String? = null,
) {
    /**
     * An absent key reads as an empty string, never null.
     */
    val id: String get() = _id.orEmpty()
    val label: String get() = _label.orEmpty()
    /**
     * A missing type defaults to "view", which V4 screenType also returns.
     */
    val type: String get() = _type ?: "view"
    val view: JsonElement? get() = _view
    /**
     * Prefers the "view" payload and falls back to "screen" only when view is absent. Null when
     * both are missing.
     */
    val screen: JsonElement? get() = _view ?: _screen

    // V4 uses the plain type; older versions read the separate screen type field
    val screenType: String get() =
        if (BaseSDK.isV4) type
        else _screenType ?: "mas-view"

    /**
     * Fills what the screen model leaves out from the app's remote config (the app settings): a
     * screen without its own screen type takes the type its key has in the settings' screen_ids.
     */
    suspend fun applyBffRemoteConfig(appInteractor: IAppInteractor): BffScreenWrapper {
        if (_screenType != null) return this
        val settings = BaseSDK.appSettings ?: appInteractor.getAppSettingsCache() ?: return this
        val type = settings.getScreenIds()[id]?.type ?: return this
        return copy(_screenType = type)
    }
}
