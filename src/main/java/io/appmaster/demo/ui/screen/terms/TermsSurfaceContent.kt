/*
 * Builds the top bar of the terms screen. A Surface provides the colour and elevation, and a
 * TopAppBar inside it provides the title and optional navigation. The title follows showTermsText,
 * and a back button appears only when showTermsText is true.
 */
package io.appmaster.demo.ui.screen.terms

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.TopAppBar
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun TermsSurfaceContent(
    showTermsText: Boolean,
    fragment: DemoTermsFragment,
) {
    // The Surface supplies the primary-surface background and the standard app bar elevation. The
    // TopAppBar inside is transparent with zero elevation so that neither is applied twice.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(MaterialTheme.colors.primarySurface),
        elevation = AppBarDefaults.TopAppBarElevation,
        color = MaterialTheme.colors.primarySurface,
        content = {
            TopAppBar(
                backgroundColor = Color.Transparent,
                elevation = 0.dp,
                title = { TopBarTitleContent(showTermsText) },
                navigationIcon = if (showTermsText) {
                    {
                        // Tapping this button calls exit on the fragment's view model. When
                        // showTermsText is false, navigationIcon is null and no navigation slot is
                        // shown.
                        IconButton(
                            onClick = { fragment.viewModel.exit() }
                        ) { BackIconLambda(fragment)() }
                    }
                } else null,
            )
        }
    )
}
