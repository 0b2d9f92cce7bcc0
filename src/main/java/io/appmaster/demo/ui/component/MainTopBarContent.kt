/*
 * Builds the top bar's trailing actions: a settings icon button that calls openSettings on the
 * view model, then the current workspace's picture as a 32dp tile with 6dp rounded corners. The
 * picture reads workspaceState.value during composition, so changing that state recomposes it with
 * the new workspace. Tapping the tile runs the caller's onClick, and the picture's own callback is
 * EmptyAction.
 */
package io.appmaster.demo.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesViewModel
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.demo.DemoWorkspace

class MainTopBarContent(
    private val onClick: () -> Unit,
    private val viewModel: DemoWorkspacesViewModel,
    private val colorTools: ColorTools,
    private val workspaceState: MutableState<DemoWorkspace>,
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
        // The click handler is remembered with onClick as its key, so the same CallbackWrapper is
        // reused across recompositions until a different onClick is passed in.
        DemoWorkspacesFragment.WorkspacePicture(
            workspace = workspaceState.value,
            modifier = Modifier
                .padding(end = 12.dp)
                .size(32.dp)
                .clip(RoundedCornerShape(6.dp))
                .clickable(onClick = remember(onClick) { CallbackWrapper(onClick) }),
            callback = EmptyAction
        )
    }
}
