/*
 * Holds one screen's data and display state; the fields backed by Compose snapshot state let
 * observing UI recompose when they change. view starts as Loading.
 */
package io.appmaster.sdk.entity.screen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.v4.screen.V4ScreenState
import kotlinx.serialization.json.JsonElement

data class V4Screen(
    val key: String,
    var value: String = "",
    var screenData: SnapshotStateList<JsonElement> = mutableStateListOf(),
    var screen: BffScreenWrapper? = null,
    val view: MutableState<ScreenState<BffBaseScreen>> = mutableStateOf(ScreenState.Loading),
    val state: MutableState<V4ScreenState?> = mutableStateOf(null),
    var currentTime: MutableState<Long> = mutableLongStateOf(0),
) {
    /**
     * Writing a new timestamp into the observed state notifies readers of currentTime even when no
     * other field has changed.
     */
    fun updateCurrentTime() {
        currentTime.value = System.currentTimeMillis()
    }
}
