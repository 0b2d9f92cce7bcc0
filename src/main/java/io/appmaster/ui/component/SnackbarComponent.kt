/*
 * Draws the caller's content inside a Box. While show is true, it also overlays a snackbar at the
 * bottom centre, whose button runs onAction and then onDismiss. A launched effect calls onDismiss
 * once duration milliseconds have passed. The bar leaves only when the caller sets show to false,
 * typically inside onDismiss.
 */
package io.appmaster.ui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

@Composable
fun SnackbarComponent(
    show: Boolean,
    snackbarMessage: String,
    duration: Long = 5000L,
    onAction: () -> Unit = {},
    onDismiss: () -> Unit = {},
    actionLabel: String? = null,
    content: @Composable () -> Unit
) {
    Box {
        content.invoke()

        if (show) {
            Snackbar(
                modifier = Modifier
                    .padding(16.dp)
                    .align(Alignment.BottomCenter),
                action = {
                    val calls = remember(onAction, onDismiss) {
                        {
                            // The action runs before the dismissal callback, so onAction still
                            // sees the snackbar as shown.
                            onAction()
                            onDismiss()
                        }
                    }
                    TextButton(onClick = calls) {
                        Text(actionLabel ?: "")
                    }
                },
                content = {
                    Text(snackbarMessage)
                }
            )
        }
    }

    // Hide the snackbar again after the given duration
    if (show) {
        // The timer is keyed on the message hash. A new text restarts it, while recompositions
        // with the same text keep it running, and setting show to false cancels it.
        LaunchedEffect(snackbarMessage.hashCode()) {
            delay(duration)
            onDismiss()
        }
    }
}
