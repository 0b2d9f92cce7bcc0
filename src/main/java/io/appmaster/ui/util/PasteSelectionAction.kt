package io.appmaster.ui.util

/**
 * Pastes through the selection manager and reports the action as handled.
 */
class PasteSelectionAction(
    private val selectionManager: TextFieldSelectionManager
) : () -> Boolean {

    /**
     * Reports the action as handled whether or not paste inserts anything.
     */
    override fun invoke(): Boolean {
        selectionManager.paste()

        return true
    }
}
