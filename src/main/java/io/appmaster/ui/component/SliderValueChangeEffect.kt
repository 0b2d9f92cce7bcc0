/*
 * Delivers the stored value to whichever onValueChange lambda the state holds when run is called.
 */
package io.appmaster.ui.component

import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class SliderValueChangeEffect(
    var value: Float,
    val onValueChange: State<(Float) -> Unit>
) {
    suspend fun run(scope: CoroutineScope) {
        onValueChange.value(value)
    }
}
