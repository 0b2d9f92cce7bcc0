/*
 * Click action that toggles one JSON element in or out of a shared snapshot selection list.
 */
package app.ui.render

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.serialization.json.JsonElement

class ToggleSelectionAction(
    val selectedItems: SnapshotStateList<JsonElement>,
    val toggledItem: JsonElement
) :
    Function0<Unit> {
    override fun invoke() {
        // Membership uses JsonElement equality, and remove drops only the first match, so a list
        // that holds the item twice still keeps one copy after a toggle.
        if (toggledItem in selectedItems) {
            selectedItems.remove(toggledItem)
        } else {
            selectedItems.add(toggledItem)
        }
    }
}
