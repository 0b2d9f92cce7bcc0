/*
 * Lazy-list item that draws an outlined passkey login button. Its click starts the passkey flow
 * through LaunchPasskeyLambda. Its content shows a spinner or an icon depending on the view
 * model's passkey state.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.appmaster.ui.util.Colors

class PasskeyButtonContent(private val fragment: DemoAuthLoginFragment) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        // This single remembered state object goes to PasskeyButtonIconContent, which reads its
        // value and swaps spinner and icon as the value changes.
        val passkeyState = remember { fragment.viewModel.passkeyState }

        OutlinedButton(
            onClick = LaunchPasskeyLambda(fragment),
            modifier = Modifier
                .padding(top = 23.dp)
                .fillMaxWidth(),
            border = BorderStroke(1.dp, Colors.primary),
            content = PasskeyButtonIconContent(passkeyState)
        )
    }
}
