/*
 * Adapts three stores (ByteArrayCacheManager folders, a Realm and SharedPreferences) to
 * Cache<String, T>, each saving values as JSON text produced by the given KSerializer. In each
 * adapter a blank stored string reads back as null. Call.getResponse enqueues a Retrofit request
 * and writes the body into the SDK's app settings or screen model cache, keyed by the request URL.
 * It then records the last-modified and x-app-build headers in EnvironmentPrefs and reports the
 * result through a suspend callback run on SDK.coroutineScope.
 */
package io.appmaster.sdk.model.data.cache

import android.content.SharedPreferences
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.util.HttpStatusCode
import io.appmaster.sdk.util.getString
import io.appmaster.sdk.util.putString
import io.appmaster.sdk.util.removeSymbols
import io.appmaster.sdk.util.toScreenUrl
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Storage Cache gathers the data from the ByteArray Cache and stores them in a [Cache] via the
 * folderId
 */
internal fun <T> ObjectCache(
    folderId: String,
    json: Json,
    serializer: KSerializer<T>
): Cache<String, T> {
    return BaseStorageCache(
        folderId,
        {
            // Keys read from the "screen" folder go to getScreenByteArray unchanged, while keys
            // for other folders have symbols removed. Writes always remove symbols, and
            // containsKey maps screen keys through toScreenUrl, so each operation shapes the key
            // its own way.
            val byteArray = if (folderId == "screen") ByteArrayCacheManager.getScreenByteArray(
                it
            )
            else ByteArrayCacheManager.getSubCachedByteArray(
                folderId,
                it.removeSymbols()
            )
            if (byteArray != null) {
                val value = String(byteArray)
                // A decode failure returns null instead of throwing, so a corrupt entry behaves
                // like a missing one.
                try {
                    if (value.isNotBlank()) json.decodeFromString(
                        serializer,
                        value
                    ) else null
                } catch (e: Exception) {
                    null
                }
            } else null
        },
        { key, value, _ ->
            withContext(Dispatchers.IO) {
                // Serialization and the byte write both run on Dispatchers.IO.
                val byteArray = json.encodeToString(serializer, value).toByteArray()
                ByteArrayCacheManager.cacheByteArray(
                    folderId,
                    key.removeSymbols(),
                    byteArray
                )
            }
            Unit
        },
        {
            ByteArrayCacheManager.containsKey(
                folderId,
                if (folderId == "screen") {
                    it.toScreenUrl()
                } else it
            )
        }

    )
}

/**
 * Realm Cache returns a [Cache] that handles storing realm information
 */
fun <T> Realm.asObjectCache(
    json: Json, serializer: KSerializer<T>
): Cache<String, T> = BaseCache(
    this,
    { realm, key ->
        val value = realm.getString(key)
        if (value.isNotBlank()) json.decodeFromString(
            serializer,
            value
        ) else null
    },
    { realm, key, value, async ->
        realm.putString(
            key,
            json.encodeToString(
                serializer,
                value
            ),
            async
        )
    },
)

/**
 * Enqueues the call and stores a received body in the app settings or screen model cache.
 * The last-modified and build version headers are saved to the environment prefs.
 * [onResponse] gets whether the build version changed, the body and the status code
 * (500 when the call fails).
 */
suspend inline fun <reified T> Call<T>.getResponse(
    isAppSettings: Int = 0,
    appId: String,
    cacheUrl: String? = null,
    crossinline onResponse: suspend (Boolean, T?, Int) -> Unit
) {
    try {
        var data: T? = null
        var changed = false
        // When cacheUrl is given, it replaces the real request URL as the key for the cache entry,
        // the last-modified value and the build version record.
        val requestUrl = cacheUrl ?: request().url.toString()
        // enqueue returns at once, so this function finishes before any callback runs. The
        // surrounding try only covers setting up the request, not the work done in the callbacks.
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                t.printStackTrace()
                SDK.coroutineScope.launch {
                    // On failure, changed is still false and data still null, so the caller
                    // receives (false, null, 500).
                    onResponse(changed, data, 500)
                }
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                SDK.coroutineScope.launch {

                    // Any nonzero isAppSettings selects the app settings cache; zero selects the
                    // screen model cache.
                    val cache = if (isAppSettings != 0) {
                        SDK.appSettingsCache()
                    } else {
                        SDK.screenModelCache()
                    } as Cache<String, Any>
                    val envPrefs = EnvironmentPrefs(SDK.environmentRealm())

                    val buildVersionKey = "x-app-build-$requestUrl"
                    // A 304 response reports (false, null, 304) and returns early. It skips the
                    // cache write and header handling, so the stored body and headers stay as they
                    // were.
                    if (response.code() != HttpStatusCode.notModified.value) {
                        data = (response.body() as? T).also {
                            try {
                                // A failed cache write is printed and ignored, and the body is
                                // still passed to onResponse.
                                if (it != null) cache.set(requestUrl, it)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        onResponse(changed, null, response.code())
                        return@launch
                    }
                    response.headers()["last-modified"]?.let {
                        envPrefs.setDataLastModified(requestUrl, it)
                    }
                    response.headers()["x-app-build"]?.let {

                        // If a build version is stored and it differs from the header, for example
                        // stored "12" and header "13", changed becomes true and 13 is saved. If no
                        // version is stored or the stored one is blank, the header value is saved
                        // without setting changed.
                        envPrefs.getProjectBuildVersion(buildVersionKey)?.let { buildVers ->
                            if (buildVers.isNotBlank()) {
                                if (it.toInt() != buildVers.toInt()) {
                                    changed = true
                                    envPrefs.setProjectBuildVersion(buildVersionKey, it)
                                }

                            } else {
                                envPrefs.setProjectBuildVersion(buildVersionKey, it)
                            }
                        } ?: run {
                            envPrefs.setProjectBuildVersion(buildVersionKey, it)
                        }
                    }
                    // Non-304 codes reach this line even when the body is null, for example an
                    // error status whose body failed to parse.
                    onResponse(changed, data, response.code())
                }
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
        throw e
    }
}

/**
 * A missing key comes back as the "" default and therefore reads as null. Writes use apply() and
 * ignore the async flag.
 */
internal fun <T> SharedPreferences.asObjectCache(
    json: Json, serializer: KSerializer<T>
): Cache<String, T> {
    return BaseSharedCache(
        this,
        { pref, key ->
            pref.getString(
                key,
                ""
            )?.let { stringData ->
                if (stringData.isNotBlank()) json.decodeFromString(
                    serializer,
                    stringData
                ) else null
            }
        },
        { pref, key, value, _ -> pref.edit().putString(key, json.encodeToString(serializer, value)).apply() }
    )
}
