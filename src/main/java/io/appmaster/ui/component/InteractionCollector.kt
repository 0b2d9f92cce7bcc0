/*
 * Tracks the press and drag interactions in progress in a snapshot list, so composables that read
 * the list recompose as gestures start and end.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

internal class InteractionCollector<T>(private val list: SnapshotStateList<Interaction>) :
    FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // Start events are added, while release, stop and cancel events remove the start object
        // they carry; any other interaction type is ignored.
        when (value) {
            is PressInteraction.Press -> list.add(value)
            is PressInteraction.Release -> list.remove(value.press)
            is PressInteraction.Cancel -> list.remove(value.press)
            is DragInteraction.Start -> list.add(value)
            is DragInteraction.Stop -> list.remove(value.start)
            is DragInteraction.Cancel -> list.remove(value.start)
        }
    }
}
