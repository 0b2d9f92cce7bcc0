/*
 * Shows a full-screen placeholder for a workspace that has no projects. A centered column stacks
 * an illustration, a heading, a description that names the workspace, and a button. The button
 * only forwards taps to refreshAction, so what a refresh does is up to the caller. Colors are
 * given as hex strings converted by toComposeColor, and colorTools is passed straight through to
 * the arrow icon. No state is kept, so every recomposition rebuilds the layout from the arguments.
 */
package io.appmaster.demo.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.sdk.base.ColorTools
import io.appmaster.sdk.entity.demo.DemoWorkspace
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.util.toComposeColor

@Composable
fun EmptyProjectsComponent(
    workspace: DemoWorkspace,
    refreshAction: () -> Unit,
    colorTools: ColorTools,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Image(
            painter = painterResource(id = R.drawable.ic_empty_projects),
            contentDescription = ""
        )

        // The heading color is opaque black copied with alpha 0.60, which gives a 60% black tone.
        Text(
            text = stringResource(id = R.string.apm_no_projects),
            modifier = Modifier.padding(top = 40.dp),
            color = "#000000".toComposeColor().copy(alpha = 0.60f),
            fontSize = 18.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )

        // The "{workspace}" token in the resource text is replaced with the trimmed workspace
        // name, so a name of "  Sales " prints as "Sales". If the token is absent, replace leaves
        // the text unchanged. The 80dp bottom padding sets the gap above the button.
        Text(
            text = stringResource(id = R.string.apm_create_project_description)
                .replace("{workspace}", workspace.name.trim()),
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 80.dp),
            color = "#A8B3BB".toComposeColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center
        )

        Button(
            onClick = { refreshAction() },
            modifier = Modifier
                .height(44.dp),
            contentPadding = PaddingValues(horizontal = 16.dp)
        ) {
            // Kotlin's uppercase() uses the invariant locale, so the label's casing does not
            // change with the device language.
            Text(
                text = stringResource(id = R.string.apm_i_created_project).uppercase(),
                modifier = Modifier.padding(end = 12.dp),
                letterSpacing = 0.sp
            )

            FontAwesomeIconComponent(
                icon = "fa-regular fa-arrow-right",
                size = 16,
                hexColor = "#FFFFFF",
                colorTools = colorTools
            )
        }

    }
}
