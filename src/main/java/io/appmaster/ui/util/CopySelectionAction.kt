package io.appmaster.ui.util

class CopySelectionAction(
    private val selectionManager: TextFieldSelectionManager,
) : () -> Boolean {
    /**
     * Always returns true, regardless of what copy does.
     */
    override fun invoke(): Boolean {
        selectionManager.copy()
        return true
    }
}
