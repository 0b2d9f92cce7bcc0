/*
 * Builds the paths and full URLs the SDK uses to reach its mobile API: versioned "/__mob/"
 * prefixes, config and version JSON files under an app id, and screen JSON files that can carry a
 * hash suffix. Full URLs put a base URL from EnvironmentPrefs, an argument or SDK in front of
 * these same paths. The file also converts byte arrays to and from hex or Base64 text, adds a
 * Bearer prefix and strips symbols.
 */
package io.appmaster.sdk.util

import android.util.Base64
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs

internal fun String.addApiPath() = "$this/__mob/"

internal fun String.addApiPathV2() = "$this/__mob/v2/"

internal fun String.addApiPathV3() = "$this/__mob/v3/"

internal fun String.addApiPathV4() = "$this/__mob/v4/"

internal fun String.addBearer() = "Bearer $this"

@JvmName("addBearerOf")
internal fun addBearer(value: String) = value.addBearer()

/**
 * Reads two hex digits per byte, high digit first, so "1aFF" gives 0x1A and 0xFF (stored as -1); a
 * non-hex character throws from digitToInt.
 */
internal fun String.decodeHex(): ByteArray {
    val bytes = ByteArray(length / 2)
    for (i in 0 until length step 2) {
        bytes[i / 2] = ((this[i].digitToInt(16) shl 4) + this[i + 1].digitToInt(16)).toByte()
    }
    return bytes
}

internal fun String.decodeToByteArray(): ByteArray? = Base64.decode(this, Base64.NO_WRAP)

internal fun ByteArray.encodeToString(): String? = Base64.encodeToString(this, Base64.NO_WRAP)

internal fun EnvironmentPrefs.getAppVersionApiUrl(appId: String = "") =
    "${demoAppApiUrl.addApiPathV3()}$appId/android/version.json"

internal fun EnvironmentPrefs.getAppVersionApiUrlV4(appId: String = "") =
    "${demoAppApiUrl.addApiPathV4()}$appId/version.json"

/**
 * When v3 is false, appId and fileName are ignored and the result is just "/__mob/"; otherwise
 * appId "a1" with no file gives "/__mob/v3/a1/android/config.json".
 */
internal fun getDemoAppApiPath(v3: Boolean = false, appId: String = "", fileName: String? = null) =
    "".run { if (!v3) addApiPath() else "${addApiPathV3()}$appId/android/${fileName ?: "config.json"}" }

internal fun getDemoAppApiPathV4(appId: String = "", fileName: String? = null) =
    "${"".addApiPathV4()}$appId/${fileName ?: "config.json"}"


internal fun EnvironmentPrefs.getDemoAppApiUrl(
    v3: Boolean = false,
    appId: String = "",
    fileName: String? = null
) =
    "$demoAppApiUrl${getDemoAppApiPath(v3, appId, fileName)}"

internal fun EnvironmentPrefs.getDemoAppApiUrlV4(appId: String = "", fileName: String? = null) =
    "$demoAppApiUrl${getDemoAppApiPathV4(appId, fileName)}"

internal fun getDemoAppVersionApiPath(v3: Boolean = false, appId: String = "") =
    "".run { if (!v3) addApiPath() else "${addApiPathV3()}$appId/android/version.json" }

/**
 * Keeps only ASCII letters, digits and spaces, so "a-b_c 1!" becomes "abc 1".
 */
internal fun String.removeSymbols() = replace("[^A-Za-z0-9 ]".toRegex(), "")

@JvmName("removeSymbolsOf")
internal fun removeSymbols(value: String) = value.removeSymbols()

/**
 * Each byte gives two uppercase digits, negatives as unsigned, so [0x0A, -1] with ":" gives
 * "0A:FF".
 */
internal fun ByteArray.toHexString(separator: String = "") =
    joinToString(separator) { eachByte -> "%02X".format(eachByte) }

/**
 * Values stay signed, so byte 0xFF maps to -1.
 */
internal fun ByteArray.toInt(): List<Int> = this.map { it.toInt() }

/**
 * "home" with hash "ab" and appId "x" gives "/__mob/v2/x/android/screens/home.ab.json"; a null
 * appId falls back to SDK.appId.
 */
internal fun String.toScreenPath(hash: String? = null, appId: String? = null) =
    "/__mob/v2/${appId ?: SDK.appId}/android/screens/${if (hash != null) "$this.$hash" else this}.json"

internal fun String.toScreenUrl(
    hash: String? = null,
    demoAppApiUrl: String? = null,
    appId: String? = null
) =
    "${demoAppApiUrl ?: SDK.demoAppApiUrl}${toScreenPath(hash, appId)}"
