/*
 * Shows a centered placeholder when there are no applications: an image, a title and a description
 * stacked in a column that fills the available space. The strings and the image come from app
 * resources, and the text colors are parsed from hex strings.
 */
package io.appmaster.demo.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import io.appmaster.ui.util.toComposeColor

@Composable
fun EmptyAppsComponent() {

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_empty_apps),
            contentDescription = ""
        )

        // The title color is black at 60 percent alpha through copy, so it reads as gray. The 40
        // dp top padding separates the title from the image.
        Text(
            text = stringResource(R.string.apm_no_available_applications),
            modifier = Modifier.padding(top = 40.dp),
            color = "#000000".toComposeColor().copy(0.6f),
            fontSize = 18.sp,
            fontWeight = FontWeight.W500,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Center
        )

        // Arrangement.Center centers the whole padded content, so the 80 dp bottom padding lifts
        // the visible group by about 40 dp above the true vertical center.
        Text(
            text = stringResource(R.string.apm_create_application_description),
            modifier = Modifier.padding(
                start = 16.dp,
                top = 8.dp,
                end = 16.dp,
                bottom = 80.dp
            ),
            color = "#A8B3BB".toComposeColor(),
            fontSize = 16.sp,
            fontWeight = FontWeight.W400,
            letterSpacing = 0.sp,
            textAlign = TextAlign.Center
        )
    }
}
