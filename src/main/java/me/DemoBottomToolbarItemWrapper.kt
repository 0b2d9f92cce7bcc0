/*
 * Composable that hands every argument, unchanged, to coreApp's DemoBottomToolbarItem.
 */
package me

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.appmaster.ui.core.CoreApplication

@Composable
fun DemoBottomToolbarItemWrapper(
    coreApp: CoreApplication,
    modifier: Modifier,
    iconName: String,
    iconColorAlpha: Float,
    iconColor: String,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit
) {
    // Arguments are positional, so iconColorAlpha comes before iconColor, as in this function's
    // own parameter list.
    coreApp.DemoBottomToolbarItem(
        modifier,
        iconName,
        iconColorAlpha,
        iconColor,
        label,
        selected,
        onClick,
        onLongClick
    )
}
