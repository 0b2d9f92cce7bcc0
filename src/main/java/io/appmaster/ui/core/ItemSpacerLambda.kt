/*
 * Provides lazy-list item content that emits a fixed 24 dp tall Spacer, called as an extension
 * invoke inside LazyItemScope.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("unused")
object ItemSpacerLambda {
    @Composable
    operator fun LazyItemScope.invoke() {
        Spacer(modifier = Modifier.height(24.dp))
    }
}
