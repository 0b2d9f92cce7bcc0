/*
 * Function object whose result depends on kind. With 0 it returns layoutCoordinates reached
 * through a SelectionController. With any other value it makes a BottomNavScreenFragment's view
 * model reload and returns Unit. A target of the wrong type throws on the cast.
 */
package app.ui.callbacks

import androidx.compose.foundation.text.modifiers.SelectionController
import io.appmaster.ui.screen.bottomnav.BottomNavScreenFragment

class CallbackLambda(
    private val target: Any,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> (target as SelectionController).d.layoutCoordinates
            else -> {
                // Reload with every argument left at its default.
                (target as BottomNavScreenFragment).getViewModel().loadData()
                Unit
            }
        }
}
