/*
 * Shows a logout confirmation dialog: the title and the confirm button both use the logout string,
 * the body asks the logout question, and a cancel button sits beside confirm. Confirm calls
 * onConfirm, while cancel and any dismiss request from the dialog call onDismiss.
 */
package io.appmaster.demo.ui.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.appmaster.demo.R

@Composable
fun ExitDialogComponent(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The dialog has no visibility flag of its own. It stays on screen while this composable is in
    // the composition, so the caller's callbacks must remove it.
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier.padding(12.dp),
        confirmButton = {
            TextButton(
                onClick = onConfirm
            ) {
                Text(stringResource(R.string.apm_logout))
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss
            ) {
                Text(stringResource(R.string.apm_cancel))
            }
        },
        title = {
            Text(stringResource(R.string.apm_logout))
        },
        text = {
            Text(stringResource(R.string.apm_logout_question))
        }
    )
}
