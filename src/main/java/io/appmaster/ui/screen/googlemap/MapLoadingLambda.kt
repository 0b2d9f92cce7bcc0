/*
 * Holds one shared composable content lambda, run in an animated-visibility scope, that fills the
 * available space with the map loading indicator.
 */
package io.appmaster.ui.screen.googlemap

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.ui.component.MapLoadingComponent

internal object MapLoadingLambda {
    val lambdaInstance: @Composable() (AnimatedVisibilityScope.() -> Unit) = { MapLoadingComponent(modifier = Modifier.fillMaxSize()) }
}
