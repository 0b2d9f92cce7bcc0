/*
 * Lambda whose mode picks its job: mode 0 sets progress-bar semantics, any other mode forwards a
 * pointer change to a drag-extension observer.
 */
package pullrefresh

import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.progressBarRangeInfo
import io.appmaster.ui.util.MouseSelectionObserver

class SemanticsLambda(
    val source: Any,
    val mode: Int,
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(target: Any?) {
        when (mode) {
            // The range is fixed at 0..1: a provider value of 0.4 reports 0.4 of a full bar.
            0 -> (target as SemanticsPropertyReceiver).progressBarRangeInfo = ProgressBarRangeInfo((source as () -> Number).invoke().toFloat(), 0f..1f)
            else -> {
                val event = target as PointerInputChange
                if ((source as MouseSelectionObserver).onExtendDrag(event.position)) {
                    event.consume()
                }
            }
        }
    }
}
