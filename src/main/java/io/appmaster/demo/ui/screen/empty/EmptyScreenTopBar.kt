/*
 * Builds the Material top app bar for the not-published screen, passing the fragment to the
 * builders for the title, navigation icon and actions slots.
 */
package io.appmaster.demo.ui.screen.empty

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable

/** Top bar of the screen. */
internal class EmptyScreenTopBar(
    private val fragment: DemoAppNotPublishedFragment,
) {
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = { AppNameTitle(fragment) },
            navigationIcon = { BackButtonContent(fragment) },
            actions = { TopAppBarContent(fragment) },
        )
    }
}
