/*
 * Stores a server screen body, but only when suspend is true and a body is present. The screen ids
 * kept in prefs as a JSON list decide the path. A known id only refreshes the in-memory copy. A
 * new id is appended to the list, written back to prefs, saved in the cache under a URL-style key,
 * and then put in memory.
 */
package io.appmaster.ui.core

import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.model.data.cache.Cache
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.util.toScreenUrl
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement

suspend fun screenSaveLambda(
    model: CoreAppViewModel,
    screenId: String,
    prefsEnv: EnvironmentPrefs,
    cache: Cache<String, BffScreenWrapper>,
    param: Boolean,
    suspend: Boolean,
    bodyElement: JsonElement?
) {
    if (suspend && bodyElement != null) {
        val serverRequestData = model.serverRequestData
        val appId = serverRequestData.appId
        val demoAppApiUrl = serverRequestData.demoAppApiUrl
        val screenCacheKey = screenId.toScreenUrl(
            demoAppApiUrl = demoAppApiUrl,
            appId = appId
        )
        val screenIds = model.json.decodeFromString<ArrayList<String>>(prefsEnv.mobileScreenIds)
        val screen = model.json.decodeFromJsonElement(BffScreenWrapper.serializer(), bodyElement)
        if (screenIds.contains(screenId)) {
            model.putInMemoryScreen(screenId, screen, param)
        } else {
            screenIds.add(screenId)
            prefsEnv.mobileScreenIds = model.json.encodeToString(screenIds)
            // A cache write failure is printed and ignored, so the id stays recorded in prefs and
            // the screen still goes into memory.
            try {
                cache.set(screenCacheKey, screen)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            model.putInMemoryScreen(screenId, screen, param)
        }
    }
}
