/*
 * Lazy-list item that draws an outlined button that opens the QR login screen through
 * NavigateToQrLambda.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.ui.util.Colors

class QrButtonContent(private val fragment: DemoAuthLoginFragment) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        // Uses the same top padding, full width and primary border as the passkey button, so the
        // two match. The label comes from DemoAuthLoginFragmentSingletons.qrLoginButtonLabel.
        OutlinedButton(
            onClick = NavigateToQrLambda(fragment),
            modifier = Modifier
                .padding(top = 23.dp)
                .fillMaxWidth(),
            border = BorderStroke(1.dp, Colors.primary),
            content = DemoAuthLoginFragmentSingletons.qrLoginButtonLabel
        )
    }
}
