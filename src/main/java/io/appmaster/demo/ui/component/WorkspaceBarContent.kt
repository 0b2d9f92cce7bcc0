/*
 * Builds the same trailing actions as MainTopBarContent: a settings button that calls
 * openSettings, then a 32dp picture of the workspace in workspaceState. Here, tapping the picture
 * runs a ToggleSheetTapAction built from the held coroutine scope and bottom sheet state, not a
 * callback from the caller. ModalBottomSheetState's show and hide are suspend functions, so a
 * CoroutineScope is passed along with the state.
 */
package io.appmaster.demo.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.roundedClip
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.demo.DemoWorkspace
import kotlinx.coroutines.CoroutineScope

/**
 * The opt-in is needed because ModalBottomSheetState belongs to the experimental Material API.
 */
@OptIn(ExperimentalMaterialApi::class)
class WorkspaceBarContent(
    private val viewModel: DemoWorkspacesViewModel,
    private val colorTools: ColorTools,
    private val workspaceState: MutableState<DemoWorkspace>,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = SettingsAction(viewModel),
            modifier = Modifier.padding(end = 12.dp)
        ) {
            SettingsIconContent(
                colorTools
            )()
        }
        // The clickable modifier and the picture's callback each get their own
        // ToggleSheetTapAction, and both are created again on every recomposition. The corners
        // come from roundedClip(6f) here, not from clip with RoundedCornerShape.
        DemoWorkspacesFragment.WorkspacePicture(
            workspace = workspaceState.value,
            modifier = Modifier
                .padding(end = 12.dp)
                .size(32.dp)
                .roundedClip(6f)
                .clickable(
                    onClick = ToggleSheetTapAction(coroutineScope, sheetState)
                ),
            callback = ToggleSheetTapAction(coroutineScope, sheetState)
        )
    }
}
