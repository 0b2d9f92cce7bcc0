/*
 * Shows a full-screen placeholder for when there are no workspaces, laid out like the
 * empty-projects screen. A centered column holds an illustration, a heading, a fixed description,
 * and a button that forwards taps to refreshAction. This composable takes no workspace, so the
 * description text is shown as stored, with no substitution. colorTools is only passed on to the
 * arrow icon, and nothing is remembered between recompositions.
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
import io.appmaster.ui.component.FontAwesomeIconComponent
import io.appmaster.ui.util.toComposeColor

@Composable
fun EmptyWorkspacesComponent(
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
            painter = painterResource(id = R.drawable.ic_empty_workspaces),
            contentDescription = ""
        )

        // The 60% alpha copy of black matches the heading tone on the empty-projects screen.
        Text(
            text = stringResource(id = R.string.apm_no_workspaces),
            modifier = Modifier.padding(top = 40.dp),
            color = "#000000".toComposeColor().copy(alpha = 0.60f),
            fontSize = 18.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )

        Text(
            text = stringResource(id = R.string.apm_create_workspace_description),
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 80.dp),
            color = "#A8B3BB".toComposeColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            textAlign = TextAlign.Center
        )

        // Here the button also gets 56dp of bottom padding. Because the padding comes before
        // height in the modifier chain, the button stays 44dp tall and the layout reserves 100dp
        // for it. This lifts the button higher than the empty-projects button, which has no
        // padding.
        Button(
            onClick = { refreshAction() },
            modifier = Modifier
                .padding(bottom = 56.dp)
                .height(44.dp),
            contentPadding = PaddingValues(horizontal = 16.dp)
        ) {
            Text(
                text = stringResource(id = R.string.apm_i_created_workspace).uppercase(),
                modifier = Modifier.padding(end = 12.dp),
                letterSpacing = 0.sp
            )

            // The arrow is drawn at size 16 with the hex color "#FFFFFF", given together with
            // colorTools.
            FontAwesomeIconComponent(
                icon = "fa-regular fa-arrow-right",
                size = 16,
                hexColor = "#FFFFFF",
                colorTools = colorTools
            )
        }
    }
}
