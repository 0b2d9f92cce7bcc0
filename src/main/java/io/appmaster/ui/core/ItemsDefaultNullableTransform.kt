/*
 * Maps a list index to the transform of the item there; the result may be null.
 */
package io.appmaster.ui.core

class ItemsDefaultNullableTransform(
    private val transform: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = transform(items[index])
}
