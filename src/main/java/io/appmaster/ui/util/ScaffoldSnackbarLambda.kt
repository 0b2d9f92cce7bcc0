/*
 * Calls the given snackbar host slot with the SnackbarHostState held by the ScaffoldState, so the
 * host reads that one shared state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.util

import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable

@Composable
internal fun ScaffoldSnackbarLambda(
    snackbarHost: @Composable (SnackbarHostState) -> Unit,
    scaffoldState: ScaffoldState
) {
    snackbarHost.invoke(scaffoldState.snackbarHostState)
}
