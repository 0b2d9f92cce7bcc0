/*
 * Composable that shows the fragment's state component only while the view model's keyboard flag
 * is true.
 */
package io.appmaster.ui.screen.v4.bottomnav

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class KeyboardStateContent(
    private val fragment: V4BottomNavScreenFragment,
) {

    @Composable
    operator fun invoke() {
        // Captured once per composition; its value is reread each time this composes.
        val isKeyboardOpened = remember { fragment.viewModel.isKeyboardOpened }

        if (isKeyboardOpened.value) {
            fragment.BottomNavScreenStateComponent()
        }
    }
}
