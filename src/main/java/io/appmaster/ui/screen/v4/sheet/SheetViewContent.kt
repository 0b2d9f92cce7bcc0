/*
 * Builds the sheet screen by deriving the column modifier and vertical arrangement from the view
 * model's screen type, then handing header, footer and state-dependent content to the fragment's
 * Sheet. Modal screens get a centred, wrap-content, rounded-clip column and hide header and
 * footer, while other types fill the height on white. Nothing is drawn while the screen's state
 * value is null.
 */
package io.appmaster.ui.screen.v4.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp

import app.demo.nav.TermsScreenCreator

class SheetViewContent(val fragment: V4SheetScreenFragment, val composeView: ComposeView) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // This is rebuilt on every composition rather than remembered, so it follows the current
        // screenParams. With screenParams null it stays a plain full-width modifier and the
        // arrangement stays Top.
        var modifierRef: Modifier = Modifier.fillMaxWidth()
        val verticalArrangement = remember { mutableStateOf<Arrangement.Vertical>(Arrangement.Top) }
        val screenType = remember { mutableStateOf<String>("") }
        val screenParams = fragment.viewModel.screenParams
        if (screenParams != null) {
            screenType.value = screenParams.screenType
            // screenType is written here before isModal is remembered below, so the first
            // composition captures the real type. For example, "modal" gives isModal = true rather
            // than the empty initial value.
            if (screenType.value == "modal") {
                modifierRef = TermsScreenCreator.roundedClip(
                    modifierRef.wrapContentHeight().background(Color.Transparent, RoundedCornerShape(4.dp)),
                    4f
                )
                verticalArrangement.value = Arrangement.Center
            } else   {
                modifierRef = modifierRef.fillMaxHeight().background(Color.White)
            }
        }
        // This is fixed at first composition. A later change of screen type updates modifierRef
        // and screenType but not fullScreen or the hidden flags.
        val isModal = remember { screenType.value == "modal" }
        // These view-model objects are captured once. Changes to their values still recompose, but
        // reassigning the v4Screen properties does not reach this composable.
        val sheetState = remember { fragment.viewModel.v4Screen.view }
        val v4State = remember { fragment.viewModel.v4Screen.state }
        val currentTime = remember { fragment.viewModel.v4Screen.currentTime }
        val displayMetrics = remember { composeView.resources.displayMetrics }
        v4State.value?.let {
            fragment.Sheet(
                fullScreen = isModal,
                header = { HeaderComposable(
                    hidden = isModal,
                    screenState = sheetState,
                    fragment = fragment,
                    metrics = displayMetrics
                )() },
                footer = { SheetContent(
                    hidden = isModal,
                    screenState = sheetState,
                    fragment = fragment,
                    metrics = displayMetrics
                )() },
                content = { p, w, h -> SheetStateColumnContent(
                    modifierRef = modifierRef,
                    verticalArrangement = verticalArrangement,
                    fragment = fragment,
                    screenState = it,
                    loadState = sheetState,
                    isModal = isModal,
                    screenType = screenType,
                    currentTime = currentTime,
                    displayMetrics = displayMetrics,
                )(p, w, h) },
            )
        }
    }
}
