/*
 * Builds the root of a sheet screen by deriving layout from the view model's screen type. It then
 * hands shared state to the fragment's Sheet, whose content, top bar and bottom bar slots render
 * the body, header and footer. A "mas-modal" type centres wrapped content with rounded transparent
 * clipping, drops the scaffold and hides the header and footer; other types fill the height on
 * white. Screen state and the currentTime state come from the view model, so all three slots
 * observe the same objects.
 */
package io.appmaster.ui.screen.sheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.entity.screen.BffBaseScreen
import io.appmaster.sdk.entity.screen.ScreenState
import kotlin.jvm.internal.Ref
import ui.roundedClip

class SheetScreenRootContent(
    private val fragment: SheetScreenFragment,
    private val composeView: ComposeView
) {

    @Composable
    operator fun invoke() {
        // Not remembered: a fresh ref restarts from fillMaxWidth on every composition, so the
        // modifiers added below never pile up across recompositions.
        val modifierRef: Ref.ObjectRef<Modifier> = Ref.ObjectRef()
        modifierRef.element = Modifier.fillMaxWidth()

        val verticalArrangement: MutableState<Arrangement.Vertical> = remember {
            mutableStateOf(value = Arrangement.Top)
        }

        val screenType: MutableState<String> = remember {
            mutableStateOf(value = "")
        }

        // Runs on each composition; with a null screenParams the type stays empty, the modifier
        // stays fillMaxWidth and the arrangement stays Top.
        fragment.viewModel.screenParams?.run {
            screenType.value = this.screenType
            // Modal sheets are centred and keep their content height
            if (screenType.value == "mas-modal") {
                modifierRef.element = modifierRef.element
                    .wrapContentHeight()
                    .background(
                        color = Color.Transparent,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .roundedClip(radius = 4f)
                verticalArrangement.value = Arrangement.Center
            } else {
                modifierRef.element = modifierRef.element
                    .fillMaxHeight()
                    .background(color = Color.White)
            }
        }

        // Computed once from the type set above during the first composition; later type changes
        // do not update it.
        val isModal = remember { screenType.value == "mas-modal" }

        // Returns the view model's own state object rather than a copy of its value, so updates
        // there recompose every reader.
        val screenState: MutableState<ScreenState<BffBaseScreen>> = remember {
            fragment.viewModel.bffScreen.state
        }

        val currentTime: MutableState<Long> = remember {
            fragment.viewModel.bffScreen.currentTime
        }

        // Read once from the view's resources and shared by the body, header and footer.
        val displayMetrics = remember {
            composeView.resources.displayMetrics
        }

        // maxWidth and maxHeight come from Sheet; each time the slot composes, a new
        // SheetScreenContent is built.
        fragment.Sheet(
            noScaffold = isModal,
            content = { paddingValues, maxWidth, maxHeight ->
                SheetScreenContent(
                    modifierRef = modifierRef,
                    verticalArrangement = verticalArrangement,
                    fragment = fragment,
                    screenState = screenState,
                    screenType = screenType,
                    currentTime = currentTime,
                    isModal = isModal,
                    displayMetrics = displayMetrics
                )(paddingValues, maxWidth, maxHeight)
            },
            topBar = {
                SheetHeaderContent(
                    isHidden = isModal,
                    screenState = screenState,
                    fragment = fragment,
                    depDisplayMetrics = displayMetrics
                )
            },
            bottomBar = {
                SheetFooterContent(
                    isHidden = isModal,
                    screenState = screenState,
                    fragment = fragment,
                    depDisplayMetrics = displayMetrics
                )
            }
        )
    }
}
