/*
 * Forwards a back press from the sheet fragment to its activity's back dispatcher.
 */
package io.appmaster.ui.screen.sheet

class BackPressAction(private val fragment: SheetScreenFragment) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
