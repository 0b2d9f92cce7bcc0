/*
 * Shows a "Send sms" button whose tap only hides the view model's error.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

@Composable
fun LoginButtonContent(fragment: DemoAuthLoginFragment) {
    TextButton(onClick = { fragment.viewModel.hideError() }) {
        Text("Send sms")
    }
}
