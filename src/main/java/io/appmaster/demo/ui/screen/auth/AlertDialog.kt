package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Body of a message dialog shown inside a Dialog window: title, message and one action button.
 * onDismissRequest belongs to the window; the button runs onAction.
 */
@Composable
fun AlertDialog(
    title: String,
    message: String,
    onAction: () -> Unit,
    onDismissRequest: () -> Unit,
    actionText: String
) {
    Surface(shape = RoundedCornerShape(8.dp)) {
        Column(modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 8.dp)) {
            Text(text = title, fontSize = 20.sp, fontWeight = FontWeight.Medium)
            Text(text = message, fontSize = 16.sp, modifier = Modifier.padding(top = 16.dp))
            Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onAction) {
                    Text(text = actionText)
                }
            }
        }
    }
}
