package io.appmaster.ui.screen.signaturepad

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

/**
 * Screen body as a composable (PaddingValues) -> Unit, so an instance can be the content of a
 * Scaffold.
 */
abstract class ComposableScreenContent : @Composable (PaddingValues) -> Unit {
    @Composable
    abstract override fun invoke(values: PaddingValues)
}
