/*
 * Passes the scaffold slots to ScaffoldLayout unchanged, except the snackbar slot, which becomes a
 * composable lambda that calls ScaffoldSnackbarLambda with the host and the scaffold state.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

@Composable
fun ScaffoldContentLambda(
    fabDocked: Boolean,
    fabPosition: Int,
    topBar: @Composable () -> Unit,
    content: @Composable (PaddingValues, Int, Int) -> Unit,
    bottomBar: @Composable () -> Unit,
    floatingActionButton: @Composable () -> Unit,
    snackbarHost: @Composable (SnackbarHostState) -> Unit,
    scaffoldState: ScaffoldState
) {
    ScaffoldLayout(
        fabDocked = fabDocked,
        fabPosition = fabPosition,
        topBar = topBar,
        content = content,
        snackbar = { ScaffoldSnackbarLambda(snackbarHost, scaffoldState) },
        bottomBar = bottomBar,
        fab = floatingActionButton
    )
}
