/*
 * Maps a list index to the transform of that item; the result is non-null.
 */
package io.appmaster.ui.core

class ItemsDefaultTransform(
    private val transform: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = transform(items[index])
}
