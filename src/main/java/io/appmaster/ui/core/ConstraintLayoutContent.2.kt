package io.appmaster.ui.core

import android.util.DisplayMetrics

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType
import io.appmaster.ui.util.toComposeColor
import io.appmaster.ui.R
import io.appmaster.ui.core.LogcatHeaderContent
import io.appmaster.ui.core.LogcatPanel
import io.appmaster.ui.core.LogcatScrollDownCollector
import io.appmaster.ui.core.IsNearListEnd
import io.appmaster.ui.core.ConstrainTopToParent
import io.appmaster.ui.core.ConstrainFillBelowAnchor
import io.appmaster.ui.core.LaunchRestartAction
import io.appmaster.ui.core.ResetAppLauncher
import io.appmaster.ui.core.ClearCacheAction
import io.appmaster.ui.core.ExitAppAction

/**
 * Builds the children of a constraint layout: a toolbar column anchored to the top, plus an
 * optional logcat panel filling the space below it.
 */
class ConstraintLayoutContent(
    private val recomposeTrigger: MutableState<Unit>,
    private val scope: ConstraintLayoutScope,
    private val onClose: () -> Unit,
    private val application: CoreApplication,
    private val showToolbar: Boolean,
    private val title: String,
    private val toolbarHeight: Float,
    private val visible: MutableState<Boolean>,
    private val listState: LazyListState,
) {

    @Composable
    operator fun invoke() {
        // Touched on every composition, before the constraints below are rebuilt.
        recomposeTrigger.value = Unit
        // Captured before reset so the end of this pass can tell whether the constrainAs calls
        // changed the helpers.
        val helpersHashCode = scope.helpersHashCode
        // Clears earlier refs, so createRefs hands out the same two refs in the same order each
        // pass.
        scope.reset()
        val (bottomSheet, list) = scope.createRefs()
        Column(
            modifier = with(scope) { Modifier.constrainAs(bottomSheet, ConstrainTopToParent()) },
        ) {
            // Without the toolbar the column is empty but still anchors the logcat panel.
            if (showToolbar) {
                Divider(
                    color = "#212121".toComposeColor().copy(alpha = 0.08f)
                )
                Row(
                    modifier = Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .background("#F6F6FA".toComposeColor()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // Restart and clear cache are disabled while visible is true.
                    application.DemoBottomToolbarItem(
                        modifier = Modifier,
                        attributes = toolbarHeight,
                        title = title,
                        text = stringResource(R.string.apm_restart),
                        iconName = "fa-regular fa-rotate-left",
                        isEnabled = visible.value.not(),
                        action = LaunchRestartAction(application)
                    )
                    // A tap clears the cache and a long press resets the app.
                    application.DemoBottomToolbarItem(
                        modifier = Modifier,
                        attributes = toolbarHeight,
                        title = title,
                        text = stringResource(R.string.clear_cache),
                        iconName = "fa-regular fa-eraser",
                        isEnabled = visible.value.not(),
                        onLongClick = ResetAppLauncher(application),
                        action = ClearCacheAction(application),
                    )
                    application.DemoBottomToolbarItem(
                        modifier = Modifier,
                        title = "#F8211F",
                        text = stringResource(R.string.apm_close),
                        iconName = "fa-regular fa-xmark",
                        action = ExitAppAction(application),
                    )
                }
            }
        }
        if (application.showLogcat) {
            // Keyed on the anchor ref, so the constraint object is rebuilt only when that ref
            // changes.
            val refLogcatPanel = remember(bottomSheet) {
                ConstrainFillBelowAnchor(bottomSheet)
            }
            Column(
                modifier = with(scope) { Modifier.constrainAs(list, refLogcatPanel) }
                    .fillMaxSize()
                    .background(Color(0xFF1D2021)),
            ) {
                val logVisible = remember {
                    mutableStateOf(false)
                }
                val metrics: DisplayMetrics = LocalContext.current.resources.displayMetrics
                val animOffset = remember {
                    // The offset state lives in the view model, so the slide position outlives
                    // this composable.
                    application.viewModel.logcatSlideOffset
                }
                val isTracking = remember {
                    mutableStateOf(false)
                }
                // All three levels start selected. A state list lets header toggles recompose the
                // panel.
                val logLevels = remember {
                    mutableStateListOf(
                        BffWriteLogType.SYSTEM,
                        BffWriteLogType.ERROR,
                        BffWriteLogType.WRITE_LOG,
                    )
                }
                // The fixed set of choices shown in the header, separate from the current
                // selection.
                val allLevels = remember {
                    listOf(
                        BffWriteLogType.SYSTEM,
                        BffWriteLogType.ERROR,
                        BffWriteLogType.WRITE_LOG,
                    )
                }
                Surface(
                    color = Color(0xFF32302F),
                    elevation = 1.dp,
                    content = {
                        LogcatHeaderContent(
                            application,
                            logVisible,
                            isTracking,
                            allLevels,
                            logLevels
                        )
                    }
                )
                // The panel is composed only while the offset is positive, that is, while it is at
                // least partly open.
                if (animOffset.value > 0) {
                    SelectionContainer {
                        LogcatPanel(
                            metrics,
                            listState,
                            animOffset,
                            application,
                            logLevels
                        )
                    }
                }
            }
            val isNearEnd = remember {
                // Readers are notified only when the near-end result flips, not on every scroll
                // step.
                derivedStateOf(IsNearListEnd(listState))
            }
            // Only isNearEnd is the key, so a collector built on a later recomposition does not
            // restart the effect.
            LaunchedEffect(isNearEnd, LogcatScrollDownCollector(isNearEnd, application))
        }
        // onClose runs after the composition is applied, and only when the helpers changed during
        // this pass.
        if (scope.helpersHashCode != helpersHashCode) {
            SideEffect(onClose)
        }
    }
}
