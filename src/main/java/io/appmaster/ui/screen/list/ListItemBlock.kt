/*
 * Turns an (index, item) lambda into an index-only function by fetching items[index] first.
 */
package io.appmaster.ui.screen.list

import kotlinx.serialization.json.JsonElement

class ListItemBlock(val block: (Int, JsonElement) -> Any, val items: List<JsonElement>) : (Int) -> Any? {

    override fun invoke(index: Int): Any {
        return block.invoke(index, items[index])
    }

}
