/*
 * Holds an application's configuration as decoded by kotlinx.serialization, with SerialName
 * mapping each JSON key to a field. Optional sections are kept in nullable private fields. Their
 * getters return an empty map, list, string or default object when a section is missing. The
 * screen lookup and the trusted anchor list are built on first use and cached. Assets and bps can
 * be replaced after decoding.
 */
package io.appmaster.sdk.entity

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.module.BffModule
import io.appmaster.sdk.entity.schedule.BffScheduler
import io.appmaster.ui.welvidex.utils.KeyManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable

@Serializable
data class AppSettings(
    @SerialName("id") val id: String = "",
    @SerialName("title") val name: String = "",
    @SerialName("android_bundle_id") val androidBundleId: String = "",
    @SerialName("colors") val colors: Map<String, String> = mapOf(),
    @SerialName("vmodels") val models: Map<String, BffModel> = mapOf(),
    @SerialName("app_triggers") private val _appTriggers: Map<String, String>? = null,
    @SerialName("ui_triggers") private val _uiTriggers: Map<String, String>? = null,
    @SerialName("schedules") private val _schedulers: List<BffScheduler>? = null,
    @SerialName("bps") private var _bps: Map<String, BffBP>? = null,
    @SerialName("assets") private var _assets: Map<String, String>? = null,
    @SerialName("global_vars") private val _globalVars: Map<String, BffBlockVar>? = null,
    @SerialName("enums") private val _enums: Map<String, BffEnumValues?>? = null,
    @SerialName("modules") private val _modules: List<BffModule>? = null,
    @SerialName("screens") private val _screens: BffScreens? = null,
    @SerialName("screen_ids") private val _screenIds: List<Map<String,String>>? = null,
    @SerialName("version") private val _appVersion: String? = null,
    @SerialName("build_date") private val _buildDate: String? = null,
    @SerialName("i18n") private val _i18n: Map<String, Map<String, String>>? = null,

    @SerialName("s") private val _clientKeyId: String? = null,
    @SerialName("i") private val _clientPrivateKey: String? = null,
    @SerialName("t") private val _clientTrustedAnchor: String? = null,

    @SerialName("screen_info") private var _screenInfo: Map<String, ScreenInfo>? = null,

) {
    // Cache filled by getClientTrustedAnchor; while decoding fails or yields null it stays null,
    // so each later call tries decoding again.
    @SerialName("clientTrustedAnchorList") private var clientTrustedAnchorList: List<KeyData>? = null

    // Turns one screen_ids entry into a key and ScreenInfo pair: the type entry, or mas-view when
    // absent, gives the type, and the first other key gives the pair key and its value. Example:
    // {"type": "x", "home": "abc"} yields ("home", ScreenInfo("abc", "x")). An entry holding only
    // type makes first throw NoSuchElementException.
    fun fromMap(map: Map<String, String>)
            : Pair<String, ScreenInfo> {
        val type = map["type"] ?: "mas-view"
        val key = map.keys.first { it != "type" }

        return Pair(key, ScreenInfo(map[key]!!, type))
    }

    fun getAppTriggers() = _appTriggers ?: HashMap()
    fun getAppVersion() = _appVersion ?: ""
    fun getAssets() = _assets ?: mapOf()
    fun getBps() = _bps ?: mapOf()
    fun getBuildDate() = _buildDate ?: ""
    fun getClientKeyId() = _clientKeyId ?: ""
    fun getClientPrivateKey() = _clientPrivateKey ?: ""

    // Decoded once from the encoded anchor string and cached; decoding errors are ignored.
    fun getClientTrustedAnchor(): List<KeyData> {
        if (clientTrustedAnchorList == null && _clientTrustedAnchor != null)
            try {
                // The nullable list serializer lets a JSON null decode to null, which the getter
                // reports as an empty list.
                clientTrustedAnchorList = SDK.json.decodeFromString<List<KeyData>?>(
                        ListSerializer(KeyData.serializer()).nullable,
                        KeyManager.decodeKey(_clientTrustedAnchor).toString(Charsets.UTF_8))
            } catch (_: Exception) { }

        return clientTrustedAnchorList ?: listOf()
    }
    fun getEnums() = _enums ?: HashMap()
    fun getGlobalVars() = _globalVars ?: mapOf()
    fun getI18n() = _i18n ?: HashMap()
    fun getModelById(id: String) = models[id]
    fun getModules() = _modules ?: listOf()
    fun getSchedules() = _schedulers ?: listOf()

    // When screen_info was present in the JSON it is returned as is and screen_ids is never read;
    // otherwise each entry goes through fromMap, a later entry overwriting an earlier one with the
    // same key, and the map is stored for later calls.
    fun getScreenIds(): Map<String, ScreenInfo> {
        if (_screenInfo == null) {
            val map = mutableMapOf<String, ScreenInfo>()
            for (i in _screenIds ?: listOf()) {
                val p = fromMap(i)

                map[p.first] = p.second
            }
            _screenInfo = map
        }

        return _screenInfo!!

    }
    fun getScreens() = _screens ?: BffScreens()
    fun getUiTriggers() = _uiTriggers ?: HashMap()

    // Replaces the whole map; as a constructor property it also takes part in equals, hashCode and
    // copy.
    fun setAssets(value: Map<String, String>) {
        _assets = value
    }

    fun setBps(value: Map<String, BffBP>) {
        _bps = value
    }

    // A missing version or build date is passed on as an empty string.
    fun toAppMigrationInfo(appKey: String): AppMigrationInfo {
        return AppMigrationInfo(
                _id = id,
                _appKey = appKey,
                _appVersion = getAppVersion(),
                _appBuildDateTime = getBuildDate()
        )
    }

    companion object {
        const val TYPE_MULTIPLATFORM = 0
        const val TYPE_ANDROID = 1
        const val TYPE_IOS = 2
    }
}
