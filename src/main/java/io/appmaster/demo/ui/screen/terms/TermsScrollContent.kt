/*
 * Shows the fragment's terms string, parsed as HTML, in a classic TextView embedded in Compose
 * through AndroidView. The caller's scrollState drives the view's vertical scrolling, so the
 * caller can watch the scroll position with that same state.
 */
package io.appmaster.demo.ui.screen.terms

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

@Composable
@Suppress("DEPRECATION")
internal fun TermsScrollContent(
    scrollState: ScrollState,
    context: Context,
    fragment: DemoTermsFragment,
    contentPadding: PaddingValues
) {
    Column(
        modifier = Modifier.padding(contentPadding)
    ) {
        // The factory creates the TextView once. The update block runs again on recomposition,
        // parsing the HTML again and setting the text colour. The bottom padding is zero, so the
        // text reaches the bottom of the column.
        AndroidView(
            factory = { TextView(context) },
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 0.dp)
                .verticalScroll(scrollState),
            update = {
                it.text = HtmlCompat.fromHtml(fragment.termsOfSertive, HtmlCompat.FROM_HTML_MODE_LEGACY)
                it.setTextColor(Color.parseColor("#222222"))
            }
        )
    }
}
