package io.appmaster.ui.screen.list

import kotlinx.serialization.json.JsonElement

class ListItemKey( val items: List<JsonElement>) : (Int) -> Any? {
    // Every item shares the same (null) content type.
    override fun invoke(index: Int): Any? {
        // Reading the item makes an out-of-range index throw.
        items[index]
        return null
    }

}
