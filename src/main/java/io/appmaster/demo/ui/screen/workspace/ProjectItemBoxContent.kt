/*
 * Draws a workspace tile's content inside a padded Box anchored at top-start. When the tile's
 * workspace matches the selected one, it layers a WorkspacePictureThemeComponent over that
 * content, built from checkmarkIconLambda given the Box scope.
 */
package io.appmaster.demo.ui.screen.workspace

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.appmaster.demo.ui.component.WorkspacePictureThemeComponent

private class ProjectItemBoxContent(
    private val padding: androidx.compose.foundation.layout.PaddingValues,
    private val content: @Composable () -> Unit,
    private val workspace: io.appmaster.sdk.entity.demo.DemoWorkspace?,
    private val selectedWorkspace: io.appmaster.sdk.entity.demo.DemoWorkspace,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier.padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            content()
            // A null workspace never matches, so it gets no overlay. The match is by id alone, so
            // two different objects with the same id still count as selected.
            if (workspace != null && workspace.id == selectedWorkspace.id) {
                WorkspacePictureThemeComponent(
                    content = checkmarkIconLambda(this)
                )
            }
        }
    }
}
