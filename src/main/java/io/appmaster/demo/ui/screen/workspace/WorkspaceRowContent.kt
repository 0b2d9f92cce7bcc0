/*
 * Lays out one workspace row: the workspace picture, a 16 dp gap, then a column with the name
 * above an ID line. The row fills the available width and centers its children vertically. It is
 * padded 8 dp top and bottom and 16 dp at the end, with no start padding.
 */
package io.appmaster.demo.ui.screen.workspace

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class WorkspaceRowContent(
    private val workspace: io.appmaster.sdk.entity.demo.DemoWorkspace,
    private val selected: Boolean,
    private val name: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, end = 16.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The picture comes from DemoWorkspacesFragment's WorkspacePicture for the same
            // workspace, so the row's leading image follows that function's rendering.
            DemoWorkspacesFragment.WorkspacePicture(
                workspace = workspace
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The name is trimmed before display, so surrounding whitespace does not shift it.
                // Any text longer than one line is cut off with an ellipsis.
                Text(
                    text = name.trim(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The ID line sets no line limit or overflow, so a long id can wrap, unlike the
                // name above it.
                Text(
                    text = "ID: ${workspace.id}",
                    modifier = Modifier.padding(top = 4.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W400
                )
            }
        }
    }
}
