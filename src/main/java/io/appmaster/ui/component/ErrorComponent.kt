/*
 * Shows a full-screen error view: an image picked from the error type, the message text, and a
 * reload button that calls the caller's callback.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.appmaster.ui.app.ErrorType
import io.appmaster.ui.R

@Composable
internal fun ErrorComponent(
    message: String,
    errorType: ErrorType,
    errorAction: () -> Unit
) {
    // MAINTENANCE and CONNECTION get their own drawables, and every other ErrorType value falls
    // back to error_common.
    val image = when (errorType) {
        ErrorType.MAINTENANCE -> R.drawable.error_maintenance
        ErrorType.CONNECTION -> R.drawable.error_connection
        else -> R.drawable.error_common
    }

    // Padding comes before background, so the white fill covers only the area inside the 16dp
    // inset.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .background(color = Color.White),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // requiredWidth fixes the width at 300dp whatever the parent allows, so the later
        // fillMaxWidth only fills those 300dp.
        Image(
            painter = painterResource(image),
            contentDescription = "image",
            modifier = Modifier
                .requiredWidth(300.dp)
                .fillMaxWidth(),
        )
        // The 32dp top and bottom padding separates the message from the image and the button.
        Text(
            text = message,
            modifier = Modifier
                .padding(top = 32.dp, bottom = 32.dp)
                .fillMaxWidth(),
            style = MaterialTheme.typography.body1,
            textAlign = TextAlign.Center
        )
        // errorAction is passed through unchanged and runs on every tap, with no debouncing here.
        Button(
            onClick = errorAction,
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(text = stringResource(R.string.reload))
        }
    }
}
