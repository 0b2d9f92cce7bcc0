/*
 * Sends a click to the host activity's back-press dispatcher, as a system back press would.
 */
package io.appmaster.ui.screen.v4.sheet

class BackPressAction(
    private val fragment: V4SheetScreenFragment,
) : Function0<Unit> {

    override fun invoke() {
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
