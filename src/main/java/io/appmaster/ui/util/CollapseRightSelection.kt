package io.appmaster.ui.util

/**
 * This mirrors CollapseLeftSelection and holds no state, so one instance suffices.
 */
object CollapseRightSelection : (TextFieldPreparedSelection) -> Unit {
    override fun invoke(selection: TextFieldPreparedSelection) {
        selection.moveCursorRight()
    }
}
