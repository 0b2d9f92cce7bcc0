package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Composes [content] with [composer] from a plain function, such as a compiled lambda class's
 * invoke: a composable lambda's compiled form takes the composer and a changed int.
 */
fun composeWith(composer: Composer, content: @Composable () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer, 0)
}
