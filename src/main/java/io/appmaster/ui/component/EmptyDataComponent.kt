/*
 * Shows a centered empty-state screen with an illustration, a message and a full-width button that
 * passes taps to the caller's refresh callback. The composable keeps no state, so the caller
 * decides what a retry does and when this screen is replaced.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.appmaster.ui.R

/**
 * The default message breaks onto two lines through the embedded newline, and the button label
 * defaults to the upper-case text given here.
 */
@Composable
fun EmptyDataComponent(message: String = "No data yet.\nPlease try again later.", refreshAction: () -> Unit, buttonText: String = "RETRY") {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // requiredWidth pins the image at 300dp even when the parent's width constraints are
        // narrower or wider.
        Image(painter = painterResource(id = R.drawable.error_empty),
            contentDescription = "image",
            modifier = Modifier
                .requiredWidth(300.dp)
                .fillMaxWidth())
        Text(
            text = message,
            modifier = Modifier
                .padding(top = 32.dp, bottom = 32.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center, style = MaterialTheme.typography.body1
        )
        Button(
            onClick = refreshAction,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Only vertical padding is added, so the label's horizontal space follows the
            // full-width button.
            Text(text = buttonText,
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = 8.dp))
        }
    }
}
