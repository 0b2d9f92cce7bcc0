package io.appmaster.ui.screen.grid

/**
 * Returns null for every index in range and throws for any other index.
 */
class GridItemsKey(private val items: List<Any>) : (Int) -> Any? {
    // The item is looked up for the bounds check only; there is no content type.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
