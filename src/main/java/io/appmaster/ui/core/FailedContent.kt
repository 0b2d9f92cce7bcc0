package io.appmaster.ui.core

import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType

/**
 * One row of the log type filter: a checkbox showing whether the type is selected, and its name.
 * The row itself toggles the selection, so the checkbox takes no clicks of its own.
 */
internal class FailedContent(
    private val selectedTypes: SnapshotStateList<BffWriteLogType>,
    private val type: BffWriteLogType,
) {
    @Composable
    operator fun invoke() {
        Checkbox(checked = type in selectedTypes, onCheckedChange = null)
        Text(text = type.name)
    }
}
