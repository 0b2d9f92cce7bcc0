/*
 * A reusable string callback that discards its argument and does nothing.
 */
package io.appmaster.ui.global

object IgnoreStringCallback : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
