/*
 * Holds one shared instance of three composable lambdas. Each body calls the invoke of its
 * matching object under that lambda's receiver scope.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Suppress("unused")
object ComposableSingletons {
    internal val lambda_1: @Composable () -> Unit = { WrapHeightSpacerLambda() }

    internal val lambda_2: @Composable RowScope.() -> Unit = { with(LaterLabelLambda) { invoke() } }

    internal val lambda_3: @Composable LazyItemScope.() -> Unit = { with(ItemSpacerLambda) { invoke() } }
}
