/*
 * Draws the fragment's bottom-nav screen only while the view model's keyboard flag is true.
 */
package io.appmaster.ui.screen.bottomnav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class KeyboardStateContent(private val fragment: BottomNavScreenFragment) {

    @Composable
    operator fun invoke() {
        // remember keeps the same state object, and reading its value recomposes on change.
        val isKeyboardOpened = remember { fragment.viewModel.isKeyboardOpened }
        if (isKeyboardOpened.value) {
            fragment.BottomNavScreenStateComponent()
        }
    }
}
