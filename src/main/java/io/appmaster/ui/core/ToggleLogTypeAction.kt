/*
 * Adds a log type to the shared snapshot list or removes it, so that repeated calls alternate its
 * membership.
 */
package io.appmaster.ui.core

import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType

internal class ToggleLogTypeAction(
    private val selectedTypes: SnapshotStateList<BffWriteLogType>,
    private val type: BffWriteLogType,
) : () -> Unit {
    override fun invoke() {
        // Checking membership first keeps this action from ever adding a duplicate, and each
        // removal drops only the first match.
        if (selectedTypes.contains(type)) {
            selectedTypes.remove(type)
        } else {
            selectedTypes.add(type)
        }
    }
}
