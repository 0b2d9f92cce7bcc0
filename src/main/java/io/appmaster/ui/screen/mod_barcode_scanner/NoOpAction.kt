/*
 * Function object that does nothing and returns Unit when invoked.
 */
package io.appmaster.ui.screen.mod_barcode_scanner

object NoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
