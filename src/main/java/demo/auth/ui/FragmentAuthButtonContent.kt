/*
 * Renders the social-network auth button at an index by calling SocialNetworkAuthButton with the
 * given fragment as receiver.
 */
package demo.auth.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.demo.ui.screen.auth.DemoAuthFragment

@Composable
internal fun FragmentAuthButtonContent(
    authFragment: DemoAuthFragment,
    index: Int,
    modifier: Modifier = Modifier
) {
    with(authFragment) {
        SocialNetworkAuthButton(index, modifier)
    }
}
