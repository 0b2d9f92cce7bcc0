package io.appmaster.ui.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType

/**
 * The logcat panel under the demo toolbar: the header with its actions, and the log list while the
 * sheet is open far enough.
 */
@Composable
fun CoreApplication.LogcatContent(listState: LazyListState) {
    val application = this
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
        modifier = Modifier.fillMaxWidth().background(Color(0xFF1D2021))
    ) {
        val pinned = remember { mutableStateOf(false) }
        val displayDensity = LocalContext.current.resources.displayMetrics
        // The offset state is owned by the view model and is not created here.
        val logcatSlideOffset = remember<MutableState<Float>> {
            application.viewModel.logcatSlideOffset
        }
        val dropdownExpanded = remember { mutableStateOf(false) }
        // All three types start selected; the same list is shared by the header and the panel.
        val typeFilter = remember {
            mutableStateListOf(
                BffWriteLogType.SYSTEM,
                BffWriteLogType.ERROR,
                BffWriteLogType.WRITE_LOG
            )
        }
        val logcatList = remember {
            listOf(
                BffWriteLogType.SYSTEM,
                BffWriteLogType.ERROR,
                BffWriteLogType.WRITE_LOG
            )
        }
        Surface(color = Color(0xFF32302F), elevation = 1.dp) {
            LazyItemsContent(application, pinned, dropdownExpanded, logcatList, typeFilter)()
        }
        if (logcatSlideOffset.value > 0.0f) {
            SelectionContainer {
                LogcatPanel(
                    displayDensity, listState, logcatSlideOffset, application, typeFilter
                )()
            }
        }
    }
    val isAtBottom = remember {
        derivedStateOf(IsNearListEnd(listState))
    }
    LaunchedEffect(isAtBottom) {
        LogcatScrollDownCollector(isAtBottom, application).collect()
    }
}
