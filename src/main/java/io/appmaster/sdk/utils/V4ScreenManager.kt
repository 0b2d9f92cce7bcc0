package io.appmaster.sdk.utils

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.screen.BffScreenWrapper
import io.appmaster.sdk.entity.screen.V4Screen

object V4ScreenManager {
    const val SUB_DIR_SCREEN = "screen"
    const val SUB_DIR_CONFIG = "config"

    private val screenCache: MutableMap<String, V4Screen> = mutableMapOf()

    fun getScreen(key: String): BffScreenWrapper? {
        return null
    }

    fun getV4Screen(key: String): V4Screen {
        // 先查缓存
        screenCache[key]?.let {
            return it
        }
        // 再从 ByteArrayCacheManager 读取
        val screenBytes = ByteArrayCacheManager.getScreenByteArray(key)
        // A screen file that the screen cache is writing at this moment reads blank or cut short; like the
        // cache's own reads, it counts as absent, as when the read comes just before the write.
        val screenWrapper = screenBytes?.let { bytes ->
            runCatching { SDK.json.decodeFromString(BffScreenWrapper.serializer(), bytes.decodeToString()) }.getOrNull()
        }
        // An entry is stored even when no bytes exist, so later calls return that cached empty
        // screen without reading again.
        screenCache[key] = V4Screen(
            key = key,
            screen = screenWrapper,
        )
        // 缓存中取不到时，用 getScreen 的结果新建
        return screenCache[key] ?: V4Screen(
            key = key,
            screen = getScreen(key),
        )
    }
    fun saveScreens(values: Map<String, BffScreenWrapper>){
    }
}
