/*
 * Tracks which press and drag gestures are still in progress by adding each Press or Start event
 * to a shared snapshot list and removing it again when its release, stop or cancel arrives. Any
 * other interaction type, such as hover or focus, leaves the list unchanged.
 */
package io.appmaster.ui.component.v4

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

class InteractionCollector(private val list: SnapshotStateList<Interaction>) :
    FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        // An ending event removes the Press or Start object it carries, so removal only matches an
        // entry this collector added earlier.
        when (value) {
            is PressInteraction.Press -> list.add(value)
            is PressInteraction.Release ->
                list.remove(
                    value.press
                )
            is PressInteraction.Cancel ->
                list.remove(
                    value.press
                )
            is DragInteraction.Start -> list.add(
                value
            )
            is DragInteraction.Stop -> list.remove(
                value.start
            )
            is DragInteraction.Cancel ->
                list.remove(
                    value.start
                )
        }
    }
}
