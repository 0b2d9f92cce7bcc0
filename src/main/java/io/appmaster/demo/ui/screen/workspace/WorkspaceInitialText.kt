/*
 * Shows a workspace's initial as uppercase text, centred in a box. The colours come from the
 * Material theme: secondary and onSecondary when isSecondary is set, primary and onPrimary
 * otherwise. The caller's modifier comes first in the chain and sets the size, since no size is
 * set here.
 */
package io.appmaster.demo.ui.screen.workspace

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import java.util.Locale
import ui.roundedClip

internal class WorkspaceInitialText(
    private val modifier: Modifier,
    private val workspaceName: String,
    private val isSecondary: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val backgroundColor = if (isSecondary) MaterialTheme.colors.secondary else MaterialTheme.colors.primary
        val contentColor = if (isSecondary) MaterialTheme.colors.onSecondary else MaterialTheme.colors.onPrimary

        Box(
            modifier = modifier.background(backgroundColor).roundedClip(12f),
            contentAlignment = Alignment.Center,
        ) {
            // First letter of the workspace name, "A" when the name is empty
            val initial = workspaceName.firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "A"
            // Uppercasing with Locale.ROOT gives the same letter on any device locale, so
            // "istanbul" shows "I".
            Text(text = initial, color = contentColor, fontSize = 18.sp, fontWeight = FontWeight.W500)
        }
    }
}
