/*
 * Removes the given element from a snapshot list. remove drops only the first equal element and
 * does nothing if none is found.
 */
package io.appmaster.ui.component.form

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.serialization.json.JsonElement

class RemoveElementAction(
    private val list: SnapshotStateList<JsonElement>,
    private val element: JsonElement,
) {
    operator fun invoke() {
        list.remove(element)
    }
}
