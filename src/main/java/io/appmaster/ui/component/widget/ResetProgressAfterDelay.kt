/*
 * Clears a pending seek one second after it was applied by setting progress back to -1, the
 * no-seek marker.
 */
package io.appmaster.ui.component.widget

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun resetProgressAfterDelay(progressState: MutableState<Float>) {
    delay(1000)
    progressState.value = -1f
}
