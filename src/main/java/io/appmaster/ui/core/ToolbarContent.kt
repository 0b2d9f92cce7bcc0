/*
 * Draws the toolbar at the top of a full-size constraint layout. The toolbar is drawn only when
 * the view model allows it. It starts in the Logcat or Actions state depending on the
 * application's logcat flag. The current state's ToolbarLayout draws the frame, and logcat content
 * is placed inside it only in the Logcat state.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
fun ToolbarContent(
    application: CoreApplication,
    title: String,
    toolbarHeight: Float,
    logcatListState: LazyListState,
) {
    val bottomToolbarState = remember {
        // Remembered, so the logcat flag is read only once while this composable stays in
        // composition. Later flag changes do not reset the state.
        mutableStateOf(if (application.isShowLogcat) BottomToolbarState.Logcat else BottomToolbarState.Actions)
    }
    // Also read once, so later view model changes do not show or hide the toolbar here.
    val isShowToolbar = remember { application.viewModel.isShowToolbar() }
    ConstraintLayout(Modifier.fillMaxSize()) {
        val (toolbar) = createRefs()

        if (isShowToolbar) {
            Column(
                modifier = Modifier.constrainAs(
                    toolbar
                ) {
                    ConstrainTopToParent.constrainTopToParent(this)
                }) {
                bottomToolbarState.value.ToolbarLayout(
                    title,
                    application,
                    toolbarHeight,
                ) {
                    // Actions and any other states add no inner content.
                    when (bottomToolbarState.value) {
                        BottomToolbarState.Logcat -> {
                            application.LogcatContent(
                                listState = logcatListState,
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}
