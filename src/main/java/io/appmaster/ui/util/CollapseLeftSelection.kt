package io.appmaster.ui.util

/**
 * This holds no state, so one shared instance serves every field.
 */
object CollapseLeftSelection : (TextFieldPreparedSelection) -> Unit {
    override fun invoke(selection: TextFieldPreparedSelection) {
        selection.moveCursorLeft()
    }
}
