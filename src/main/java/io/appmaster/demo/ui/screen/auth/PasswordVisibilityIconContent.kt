/*
 * Composable content that draws the password eye icon from the shared passwordVisible state and
 * the fragment's colorTools.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.ui.util.PasswordEyeIcon

class PasswordVisibilityIconContent(
    private val passwordVisible: MutableState<Boolean>,
    private val fragment: DemoAuthLoginFragment,
) {
    @Composable
    operator fun invoke() {
        PasswordEyeIcon(
            passwordVisible,
            fragment.colorTools
        )
    }
}
