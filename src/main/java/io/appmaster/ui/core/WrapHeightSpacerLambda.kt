/*
 * Emits a Spacer sized by wrapContentHeight instead of a fixed height, invoked without any
 * receiver scope.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Suppress("unused")
object WrapHeightSpacerLambda {
    @Composable
    operator fun invoke() {
        Spacer(modifier = Modifier.wrapContentHeight())
    }
}
