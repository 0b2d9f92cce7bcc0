/*
 * Lays out the ready screen in a transparent scaffold. ViewScreenBody fills the top bar and
 * FooterContent the bottom bar. The body hands the padding and pixel sizes from the scaffold to
 * ViewScreenContentLambda. Every constructor argument passes through unchanged, so busyState is
 * the same flag that gates refresh in the body.
 */
package io.appmaster.ui.screen.view

import android.util.DisplayMetrics
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import io.appmaster.sdk.entity.screen.BffViewScreen
import io.appmaster.ui.util.BffScaffold

class ViewScreenScaffoldContent(
    val startTimeMillis: Long,
    val metrics: DisplayMetrics,
    val scrollState: ScrollState,
    val busyState: MutableState<Boolean>,
    val screen: BffViewScreen,
    val fragment: ViewScreenFragment,
) : @Composable (BoxScope) -> Unit{
    @Composable
    override fun invoke(boxScope: BoxScope) {
        BffScaffold(
            topBar = { ViewScreenBody(busyState, screen, fragment, metrics) },
            bottomBar = { FooterContent(screen, busyState, fragment, metrics) },
            containerColor = Color.Transparent,
        ) { paddingValues: PaddingValues,
            heightPx: Int,
            widthPx: Int ->
            ViewScreenContentLambda(startTimeMillis, metrics, scrollState, busyState, screen, fragment).invoke(paddingValues, heightPx, widthPx)
        }
    }
}
