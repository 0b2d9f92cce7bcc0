/*
 * Wraps the not-published screen in a Material Scaffold, with EmptyScreenTopBar in the top-bar
 * slot and EmptyScreenContent in the body, both given the same fragment.
 */
package io.appmaster.demo.ui.screen.empty

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

/** Screen Scaffold with top bar and content. */
internal class EmptyScreenScaffold(
    private val fragment: DemoAppNotPublishedFragment,
) {
    @Composable
    operator fun invoke() {
        Scaffold(
            topBar = { EmptyScreenTopBar(fragment).invoke() },
            content = { paddingValues -> EmptyScreenContent(fragment).invoke(paddingValues) },
        )
    }
}
