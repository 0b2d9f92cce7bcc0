/*
 * Builds the body of a ConstraintLayout: an optional action toolbar pinned to the parent's top,
 * and an optional dark logcat panel below it. The file-level suppression lets it reach non-public
 * ConstraintLayout members such as CompositionSource, RawConstraintSet and scope.reset. running
 * decides whether the restart and clear-cache items change state. The view model's
 * logcatSlideOffset decides whether the log list is composed at all. typeFilter is shared by the
 * panel header and the log list, and listState is shared by the list and the scroll collector.
 * Each composition ends by handing the finished constraints to ConstraintLayoutSideEffect.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.appmaster.ui.core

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType
import io.appmaster.ui.R
import io.appmaster.ui.util.toComposeColor
import kotlinx.coroutines.channels.Channel

class ConstraintLayoutContent(
    private val state: MutableState<Unit>,
    private val ref: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val startState: MutableState<Any?>,
    private val endState: MutableState<Any?>,
    private val application: CoreApplication,
    private val showActions: Boolean,
    private val title: String,
    private val size: Float,
    private val running: MutableState<Boolean>,
    private val listState: LazyListState,
) {

    @Composable
    operator fun invoke() {

        // The stored value is always Unit, so only the write itself matters to whatever observes
        // state.
        state.value = Unit
        // The source is only moved from Unknown to Content; any other value already set is kept.
        if (ref.value == CompositionSource.Unknown) {
            ref.value = CompositionSource.Content
        }
        // Reset before creating refs so each recomposition defines its constraints from scratch
        // instead of adding to the previous pass's.
        scope.reset()
        // core anchors the toolbar column and logcat anchors the panel that is constrained below
        // it.
        val (core, logcat) = scope.createRefs()
        // The column is placed even when showActions is false, so the logcat panel always has an
        // anchor; it is then empty.
        Column(
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
            modifier = with(scope) { Modifier.constrainAs(core, ConstrainTopToParent.constrainTopToParent) }) {
            if (showActions) {
                Divider(
                    color = "#212121".toComposeColor().copy(alpha = 0.08f)
                )
                Row(
                    modifier = Modifier.height(48.dp).fillMaxWidth().background("#F6F6FA".toComposeColor()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // Inside run the receiver is application, so each `this` passed to an action
                    // is the CoreApplication.
                    application.run {
                        // The restart and clear-cache items get !running.value, so they change
                        // whenever running flips; the close item gets a constant false, a fixed
                        // color and a zero size.
                        DemoBottomToolbarItem(
                            Modifier, title, size, "fa-regular fa-rotate-left",
                            stringResource(R.string.apm_restart), !running.value, null,
                            LaunchRestartAction(this)
                        )
                        // Only the clear-cache item gets an extra ResetAppLauncher argument.
                        DemoBottomToolbarItem(
                            Modifier, title, size, "fa-regular fa-eraser",
                            stringResource(R.string.clear_cache), !running.value, ResetAppLauncher(this),
                            ClearCacheAction(this)
                        )
                        DemoBottomToolbarItem(
                            Modifier, "#F8211F", 0.0f, "fa-regular fa-xmark",
                            stringResource(R.string.apm_close), false, null, ExitAppAction(this)
                        )
                    }
                }
            }
        }
        if (application.isShowLogcat) {
            // Constraints of the logcat panel depend on the toolbar column's reference.
            val logcatConstraints = remember(core) {
                ConstrainFillBelowAnchor(core)
            }
            Column(
                verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
                modifier = with(scope) { Modifier.constrainAs(logcat, logcatConstraints) }
                    .fillMaxSize().background(Color(0xFF1D2021))
            ) {
                val legendExpanded = remember { mutableStateOf(false) }
                val displayDensity = LocalContext.current.resources.displayMetrics
                val logcatSlideOffset  = remember<MutableState<Float>> {
                    application.viewModel.logcatSlideOffset
                }
                val dropdownExpanded = remember { mutableStateOf(false) }
                // All three log types start selected; the same list is passed to the header and
                // the panel, so a change in one shows up in the other.
                val typeFilter = remember {
                    mutableStateListOf(
                        BffWriteLogType.SYSTEM,
                        BffWriteLogType.ERROR,
                        BffWriteLogType.WRITE_LOG
                    )
                }
                // Fixed option order offered by the header, separate from the mutable selection in
                // typeFilter.
                val logcatList = remember {
                    listOf(
                        BffWriteLogType.SYSTEM,
                        BffWriteLogType.ERROR,
                        BffWriteLogType.WRITE_LOG
                    )
                }
                Surface(color = Color(0xFF32302F), elevation = 1.dp) {
                    LazyItemsContent(application, legendExpanded, dropdownExpanded, logcatList, typeFilter)()
                }
                // At an offset of 0 or less the log list is not composed; any positive offset
                // shows it.
                if (logcatSlideOffset.value > 0.0f) {
                    SelectionContainer {
                        LogcatPanel(
                            displayDensity, listState, logcatSlideOffset, application, typeFilter
                        )()
                    }
                }
            }
            val isAtBottom = remember {
                // Recomputed only when the list-state values read by IsNearListEnd change.
                derivedStateOf(IsNearListEnd(listState))
            }
            // The key is a remembered object that never changes, so the collector starts once and
            // is cancelled only when this branch leaves composition.
            LaunchedEffect(isAtBottom) { LogcatScrollDownCollector(isAtBottom, application).collect() }
        }
        // startState and endState are not keys, so the remembered effect keeps the state objects
        // from its first creation.
        val side = remember(scope, channel) {
            ConstraintLayoutSideEffect(scope, startState, endState, channel)
        }
        // SideEffect runs after every successful composition, so a constraint set is published on
        // each pass.
        SideEffect(side)
    }

}
