/*
 * Adapts an item builder to an index-only function, passing the whole row at that index.
 */
package io.appmaster.ui.screen.grid

class GridRowItemsBuilder(
    private val itemBuilder: (index: Int, item: Any?) -> Any,
    private val items: List<List<Any>>
) : (Int) -> Any {
    override fun invoke(index: Int) = itemBuilder(index, items[index])
}
