/*
 * Renders the apm_later string resource in upper case as Text, called as an extension invoke
 * within a RowScope.
 */
package io.appmaster.ui.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.appmaster.ui.R

@Suppress("unused")
object LaterLabelLambda {
    @Composable
    operator fun RowScope.invoke() {
        Text(stringResource(R.string.apm_later).uppercase())
    }
}
