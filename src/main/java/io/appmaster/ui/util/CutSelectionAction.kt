package io.appmaster.ui.util

class CutSelectionAction(
    private val manager: TextFieldSelectionManager,
) : () -> Boolean {
    /**
     * This always reports the event as handled, whatever cut() did.
     */
    override fun invoke(): Boolean {
        manager.cut()
        return true
    }
}
