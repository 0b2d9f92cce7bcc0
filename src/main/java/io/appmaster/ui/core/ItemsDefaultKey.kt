/*
 * Key function that returns null for every item, whatever its value.
 */
package io.appmaster.ui.core

object ItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
