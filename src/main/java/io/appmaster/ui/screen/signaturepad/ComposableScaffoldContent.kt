package io.appmaster.ui.screen.signaturepad

import androidx.compose.runtime.Composable

/**
 * Scaffold body of the signature screen as a composable () -> Unit, so an instance can be handed
 * to a content slot.
 */
abstract class ComposableScaffoldContent : @Composable () -> Unit {
    @Composable
    abstract override fun invoke()
}
