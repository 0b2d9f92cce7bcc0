/*
 * Renders the ic_circle_check drawable, tinted with the theme's primary color, at the center-end
 * of an enclosing Box.
 */
package io.appmaster.demo.ui.screen.workspace

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import io.appmaster.demo.R

private class SelectedCheckIcon(private val scope: BoxScope) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The stored BoxScope is needed because align only exists inside that scope. With it, the
        // icon sits at the Box's middle end edge, which is the right side in left-to-right
        // layouts.
        Image(
            painter = painterResource(R.drawable.ic_circle_check),
            contentDescription = "",
            modifier = with(scope) { Modifier.align(Alignment.CenterEnd) },
            colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
        )
    }
}
