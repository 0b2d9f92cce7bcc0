/*
 * Invokable callback that asks the fragment's view model to hide its message.
 */
package io.appmaster.ui.screen.signaturepad

class HideMessageAction(private val fragment: SignaturePadFragment) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.hideMessage()
    }
}
