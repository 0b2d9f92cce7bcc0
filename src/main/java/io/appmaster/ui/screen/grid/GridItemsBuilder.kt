/*
 * Adapts a two-argument item builder into an index-only function using items[index].
 */
package io.appmaster.ui.screen.grid

class GridItemsBuilder(
    private val itemBuilder: (index: Int, item: Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int) = itemBuilder(index, items[index])
}
