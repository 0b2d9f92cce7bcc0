/*
 * Runtime holder for one screen, identified by key. It wraps Compose state so that UI reading
 * state, screenData or currentTime recomposes when they change; state starts as Loading.
 */
package io.appmaster.sdk.entity.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.serialization.json.JsonElement

data class BffScreen(
    val key: String,
    var value: String = "",
    var screenData: SnapshotStateList<JsonElement> = mutableStateListOf(),
    var screen: BffScreenWrapper? = null,
    val state: MutableState<ScreenState<BffBaseScreen>> = mutableStateOf(ScreenState.Loading),
    var currentTime: MutableState<Long> = mutableStateOf(0L)
) {
    /**
     * Compose readers of currentTime are invalidated whenever the new timestamp differs from the
     * stored one.
     */
    fun updateCurrentTime() {
        currentTime.value = System.currentTimeMillis()
    }
}
