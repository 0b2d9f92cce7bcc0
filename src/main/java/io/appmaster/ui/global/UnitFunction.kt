/*
 * An empty function object that can stand in where a no-argument callback is required.
 */
package io.appmaster.ui.global

object UnitFunction: () -> Unit {
    override fun invoke() {

    }
}
