/*
 * Builds one dropdown menu item for each available log type, in list order. Clicking an item
 * toggles that type in the shared selection list. Each row's content is drawn by FailedContent
 * from the same list and type.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType

internal class LogTypeDropdownContent(
    private val logTypes: List<BffWriteLogType>,
    private val selectedTypes: SnapshotStateList<BffWriteLogType>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        for (type in logTypes) {
            // The action is keyed on the type, so each row keeps its own click handler object
            // across recompositions.
            val onClick = remember(type) {
                ToggleLogTypeAction(
                    selectedTypes = selectedTypes,
                    type = type,
                )
            }
            DropdownMenuItem(onClick = onClick) {
                // FailedContent is built and then invoked at once on each recomposition of the
                // row.
                FailedContent(
                    selectedTypes = selectedTypes,
                    type = type,
                )()
            }
        }
    }
}
