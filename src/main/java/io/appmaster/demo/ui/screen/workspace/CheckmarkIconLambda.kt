/*
 * Builds a composable that draws a circle-check icon tinted with the theme's primary color, pinned
 * to the center-end of a Box.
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

internal fun checkmarkIconLambda(scope: BoxScope): @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_circle_check),
        contentDescription = "",
        modifier = scope.run {
            // align exists only inside BoxScope, so the modifier is built in scope.run; call the
            // lambda within that same Box.
            Modifier
                .align(Alignment.CenterEnd)
        },
        colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
    )
}
