package io.appmaster.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.material.LocalContentColor as MaterialLocalContentColor
import androidx.compose.material.LocalTextStyle as MaterialLocalTextStyle
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle

/**
 * Decorates a text field slot (label, placeholder, container text): the content is drawn in
 * [contentColor] and, when [typography] is given, with that style merged over the current one.
 * Both the Material and Material 3 locals are set, as the fields here mix the two.
 */
@Composable
internal fun Decoration(
    contentColor: Color,
    typography: TextStyle? = null,
    content: @Composable () -> Unit
) {
    if (typography == null) {
        CompositionLocalProvider(
            LocalContentColor provides contentColor,
            MaterialLocalContentColor provides contentColor,
            content = content
        )
    } else {
        CompositionLocalProvider(
            LocalContentColor provides contentColor,
            MaterialLocalContentColor provides contentColor,
            LocalTextStyle provides LocalTextStyle.current.merge(typography),
            MaterialLocalTextStyle provides MaterialLocalTextStyle.current.merge(typography),
            content = content
        )
    }
}
