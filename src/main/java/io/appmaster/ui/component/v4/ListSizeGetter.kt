/*
 * Reports a snapshot list's current size each time it is called as a function.
 */
package io.appmaster.ui.component.v4

class ListSizeGetter(
    private val list: androidx.compose.runtime.snapshots.SnapshotStateList<kotlinx.serialization.json.JsonElement>,
) : () -> Int {
    override fun invoke(): Int = list.size
}
