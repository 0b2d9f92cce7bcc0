/*
 * Shows the social-network auth button at an index for a DemoAuthLoginFragment, resolving
 * SocialNetworkAuthButton with that fragment as receiver.
 */
package demo.auth.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.demo.ui.screen.auth.DemoAuthLoginFragment

@Composable
internal fun LoginAuthButtonContent(
    authFragment: DemoAuthLoginFragment,
    index: Int,
    modifier: Modifier = Modifier
) {
    with(authFragment) {
        SocialNetworkAuthButton(index, modifier)
    }
}
