/*
 * Provides three circular icon buttons, each drawing a FontAwesome icon through
 * FontAwesomeIconComponent with the given ColorTools. FloatingIcon puts the icon in a flat
 * floating action button. PasswordEyeIcon flips a visibility flag owned by the caller and swaps
 * between eye and eye-slash icons. V4Icon is a plain circular text button with an icon and color
 * chosen by the caller. Icon colors are passed as strings, while FloatingIcon's background is a
 * Compose Color.
 */
package io.appmaster.ui.util

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.appmaster.sdk.base.ColorTools
import io.appmaster.ui.component.FontAwesomeIconComponent

@Composable
fun FloatingIcon(
    colorTools: ColorTools,
    size: Dp = 32.dp,
    iconSize: Int = 18,
    icon: String,
    color: String = "#FFFFFF",
    background: Color = Color.White,
    onClick: () -> Unit,
) {
    // Elevation is zero, so the button casts no shadow; size sets the button and iconSize sets the
    // glyph.
    FloatingActionButton(
        onClick = onClick,
        modifier = Modifier.size(size),
        backgroundColor = background,
        elevation = FloatingActionButtonDefaults.elevation(0.dp)
    ) {
        FontAwesomeIconComponent(
            icon,
            size = iconSize,
            color = color,
            colorTools = colorTools
        )
    }
}

@Composable
fun PasswordEyeIcon(
    passwordVisibility: MutableState<Boolean>,
    colorTools: ColorTools,
    size: Dp = 38.dp,
    iconSize: Int = 18
) {
    // Starts as eye-slash whatever passwordVisibility holds at first; after that, each click sets
    // it from the new flag value.
    val iconClass = remember { mutableStateOf("fa-light fa-eye-slash") }
    // The flag flips first and the icon follows it: false becomes true and shows fa-eye, true
    // becomes false and shows fa-eye-slash.
    TextButton(
        onClick = {
            passwordVisibility.value = !passwordVisibility.value
            iconClass.value = if (!passwordVisibility.value) "fa-light fa-eye-slash" else "fa-light fa-eye"
        },
        modifier = Modifier.size(size),
        shape = CircleShape
    ) {
        // The icon color is a fixed gray, not a parameter.
        FontAwesomeIconComponent(
            iconClass.value,
            size = iconSize,
            color = "#777777",
            colorTools = colorTools
        )
    }
}

@Composable
fun V4Icon(
    name: String,
    color: String,
    colorTools: ColorTools,
    size: Dp = 38.dp,
    iconSize: Int = 18,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The caller's modifier comes first and the fixed size is added after it.
    TextButton(
        onClick = onClick,
        modifier = modifier.size(size),
        shape = CircleShape
    ) {
        FontAwesomeIconComponent(
            name,
            size = iconSize,
            color = color,
            colorTools = colorTools
        )
    }
}
