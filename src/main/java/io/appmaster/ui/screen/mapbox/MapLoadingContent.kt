/*
 * Supplies the map screen's loading view as a composable extension on an animated-visibility
 * scope, filling all available space with the loading component.
 */
package io.appmaster.ui.screen.mapbox

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.ui.component.MapLoadingComponent

object MapLoadingContent {

    @Composable
    fun AnimatedVisibilityScope.Content(): Unit =
        MapLoadingComponent(modifier = Modifier.fillMaxSize())
}
