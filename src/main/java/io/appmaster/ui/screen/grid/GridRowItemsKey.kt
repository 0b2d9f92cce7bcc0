package io.appmaster.ui.screen.grid

class GridRowItemsKey(private val items: List<List<Any>>) : (Int) -> Any? {
    // The row is looked up for the bounds check only; there is no content type.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
