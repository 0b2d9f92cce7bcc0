/*
 * Renders a scrollable workspace list over a tinted full-screen box, with a full-width button
 * pinned to the bottom edge. The caller owns workspaceState, which holds the current selection.
 * The list reads it to mark the chosen workspace, and its callback writes the tapped workspace
 * back, which makes Compose recompose this function. The button is enabled only while that state
 * is non-null. Its click handling and label are delegated to OpenWorkspaceAction and
 * ContinueButtonContent, and both receive the same fragment.
 */
package io.appmaster.demo.ui.screen.workspace

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import io.appmaster.sdk.entity.demo.DemoWorkspace

import workspaces.ContinueButtonContent
import workspaces.OpenWorkspaceAction

/**
 * Workspace list with a bottom button that is enabled once a workspace is selected.
 */
@Composable
internal fun DemoWorkspacesContent(
    fragment: DemoWorkspacesFragment,
    workspaces: List<DemoWorkspace>,
    workspaceState: MutableState<DemoWorkspace?>
) {
    // The Box stacks the button on top of the scrolling column: TopStart positions the column, and
    // the button overrides this with its own BottomCenter alignment.
    Box(
        modifier = Modifier.fillMaxSize()
            .background(Color(0x26D7DAE2)),
        contentAlignment = Alignment.TopStart
    ) {
        // Remembered so the scroll offset survives recompositions, such as the one caused by
        // selecting a workspace.
        val scrollState = rememberScrollState()
        // The 72dp bottom padding is the 44dp button height plus its 24dp bottom margin plus 4dp
        // of space, so the last workspace can scroll clear of the overlaid button.
        Column(
            modifier = Modifier.fillMaxSize()
                .verticalScroll(scrollState)
                .padding(top = 16.dp, bottom = 72.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            DemoWorkspacesFragment.DemoWorkspaces(
                workspaces = workspaces,
                colorTools = fragment.colorTools,
                selectedWorkspace = workspaceState.value,
                callback = { demoWorkspace -> workspaceState.value = demoWorkspace }
            )
        }

        // Recomputed on every recomposition from the shared state and passed to both enabled and
        // the label content, so the button and its content always see the same flag.
        val isButtonEnabled = workspaceState.value != null
        Button(
            onClick = OpenWorkspaceAction(
                workspaceState = workspaceState,
                fragment = fragment
            ),
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp)
                .fillMaxWidth()
                .height(44.dp)
                .align(Alignment.BottomCenter),
            enabled = isButtonEnabled,
            contentPadding = PaddingValues(horizontal = 16.dp),
            content = { with(ContinueButtonContent(fragment, isButtonEnabled)) { invoke() } }
        )
    }
}
