/*
 * Runs the wrapped body with LocalFabPlacement set to the given placement, so content inside it
 * can read the FAB position; null means there is none.
 */
package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

internal class FabPlacementProvider(
    private val fabPlacement: FabPlacement?,
    private val body: @Composable () -> Unit
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        CompositionLocalProvider(
            LocalFabPlacement provides fabPlacement,
            content = body
        )
    }
}
