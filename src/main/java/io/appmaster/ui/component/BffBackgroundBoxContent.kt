/*
 * Wraps a composable lambda so it can be invoked inside a BoxScope, where it simply runs it.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

class BffBackgroundBoxContent(val content: @Composable () -> Unit) {

    @Composable
    operator fun BoxScope.invoke() {
        content()
    }

}
