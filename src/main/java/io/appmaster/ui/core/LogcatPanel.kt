/*
 * Sizes and styles the scrollable log view, then fills it through LogcatListContent. Its height is
 * scrollFraction's share of the screen height, read from the display metrics, so changing that
 * state resizes the panel on recomposition. The caller's LazyListState is handed to the
 * LazyColumn, so the caller shares its scroll position.
 */
package io.appmaster.ui.core

import android.util.DisplayMetrics
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType

class LogcatPanel(
    private val metrics: DisplayMetrics,
    private val listState: LazyListState,
    private val scrollFraction: MutableState<Float>,
    private val application: CoreApplication,
    private val logcatEntries: SnapshotStateList<BffWriteLogType>,
) {
    /**
     * For example, with heightPixels 2000 and density 2.5, a fraction of 0.5 gives 1000 px, which
     * is 400dp. A fraction of 0.2, or exactly 0.3, becomes 0.3 and gives 600 px, which is 240dp.
     */
    @Composable
    operator fun invoke() {
        // Height in dp: the screen height times the fraction, but never below 30%
        val frame = Modifier
            .fillMaxWidth()
            .height(
                with(metrics) {
                    ((scrollFraction.value.takeUnless { it <= 0.3f } ?: 0.3f) * heightPixels).div(
                        density
                    ).dp
                }
            )
            .horizontalScroll(rememberScrollState())
            .padding(12.dp)
            .background(Color(0xFF1D2021))

        // padding comes before background, so the dark fill starts 12dp inside the frame's edge.
        LazyColumn(
            modifier = frame,
            state = listState,
            content = LogcatListContent(application, logcatEntries)
        )
    }
}
