/*
 * Describes a module as a name plus raw JSON parameters, serialized under the key "params". The
 * public params property reads and writes the private backing field. The companion collects string
 * identifiers, all prefixed with "mod_".
 */
package io.appmaster.sdk.entity.module

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BffModule(
    val name: String = "",
    @SerialName("params")
    private var _params: JsonElement? = null
) {
    /**
     * The parameters stay an unparsed JsonElement, so their shape is left to whoever reads them.
     * They can be replaced after deserialization.
     */
    var params: JsonElement?
        get() = _params
        set(value) {
            _params = value
        }

    companion object {
        const val AUTH_FACEBOOK = "mod_fb_signin"
        const val AUTH_GOOGLE = "mod_google_signin"
        const val AUTH_LINKEDIN = "mod_linkedin_signin"
        const val GOOGLE_ADMOB = "mod_google_admob"
        const val GOOGLE_MAP = "mod_google_map"
        const val MAPBOX_MAP = "mod_mapbox_map"
        const val MOD_AMPLITUDE = "mod_amplitude"
        const val MOD_APPSFLYER = "mod_appsflyer"
        const val MOD_INTERCOM = "mod_intercom"
        const val MOD_MAPBOX_NAV_SDK = "mod_mapbox_navigation_sdk"
        const val MOD_PAYPAL = "mod_paypal"
        const val MOD_YOUTUBE_PLAYER = "mod_youtube_player"
        const val STRIPE_PAYMENT = "mod_stripe_payment"
        const val MOD_NATIVE_MAP = "mod_native_map"
    }
}
