package io.appmaster.ui.util

/**
 * Enters selection mode on the text field; always returns true.
 */
class EnterSelectionModeAction(
    private val selectionManager: TextFieldSelectionManager,
) : () -> Boolean {
    /**
     * Always returns true, regardless of what enterSelectionMode does.
     */
    override fun invoke(): Boolean {
        selectionManager.enterSelectionMode()
        return true
    }
}
