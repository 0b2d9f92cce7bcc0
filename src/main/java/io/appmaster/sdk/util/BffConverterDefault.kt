package io.appmaster.sdk.util

import io.appmaster.sdk.entity.screen.BffScreenWrapper
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object BffConverterDefault {
    /**
     * The screen shown when a screen model could neither be loaded nor read from the cache: it
     * has the screen's key, no view, and a state holding "offline": true and the error message.
     */
    fun createOfflineScreen(screenKey: String, throwable: Throwable): BffScreenWrapper =
        BffScreenWrapper(
            _id = screenKey,
            state = buildJsonObject {
                put("offline", true)
                put("error", throwable.message ?: throwable.toString())
            },
        )
}

