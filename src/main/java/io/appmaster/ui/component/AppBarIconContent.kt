/*
 * Draws an outlined back-arrow icon with an empty content description, used as app bar content.
 */
package io.appmaster.ui.component

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.runtime.Composable

@Composable
fun AppBarIconContent() {
    Icon(
        imageVector = Icons.Outlined.ArrowBack,
        contentDescription = "",
    )
}
