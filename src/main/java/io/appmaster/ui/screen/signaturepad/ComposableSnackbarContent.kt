package io.appmaster.ui.screen.signaturepad

import androidx.compose.runtime.Composable

/**
 * Snackbar layer of the signature screen as a composable () -> Unit.
 */
abstract class ComposableSnackbarContent : @Composable () -> Unit {
    @Composable
    abstract override fun invoke()
}
