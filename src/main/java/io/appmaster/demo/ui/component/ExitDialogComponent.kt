package io.appmaster.demo.ui.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Confirm calls onConfirm, while the dismiss button, an outside tap and back press all route to
 * onDismiss.
 */
@Composable
fun ExitDialogComponent(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.padding(12.dp),
        confirmButton = {
            TextButton(
                onClick = onConfirm
            ) {

            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss
            ) {

            }
        },
        title = {

        },
        text = {

        }
    )
}
