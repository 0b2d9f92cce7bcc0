/*
 * Draws the content of the workspace continue button inside a Row: an uppercased label followed by
 * a right-arrow icon. When showHighlight is true the icon is white at full alpha; otherwise it is
 * black at disabled alpha. The label's color is left unspecified in both cases.
 */
package workspaces

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.demo.ui.screen.workspace.DemoWorkspacesFragment
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.component.FontAwesomeIconComponent
import java.util.Locale

class ContinueButtonContent(val fragment: DemoWorkspacesFragment, val showHighlight: Boolean) {

    @Composable
    operator fun RowScope.invoke() {
        // Only the end padding is non-zero, which leaves 12dp between the label and the icon.
        val modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 12.dp, bottom = 0.dp)
        // Locale.ROOT keeps the uppercasing the same whatever the device language.
        val asString = stringResource(R.string.apm_workspace_continue).uppercase(Locale.ROOT)
        Text(text = asString, modifier = modifier, color = Color.Unspecified, fontSize = TextUnit.Unspecified, letterSpacing = 0.sp, lineHeight = TextUnit.Unspecified, overflow = TextOverflow.Clip)
        val tools: ColorTools = fragment.colorTools
        FontAwesomeIconComponent(name = "fa-regular fa-arrow-right", size = 16,
            hexColor = if (true == showHighlight) "#FFFFFF" else "#000000",
            colorTools = tools, alpha = if (true == showHighlight) ContentAlpha.high else ContentAlpha.disabled)
    }

}
