/*
 * Fixed Compose colour constants for the app theme, kept in a companion object; the dark primary
 * and its dark variant are the same value.
 */
package io.appmaster.ui.util

import androidx.compose.ui.graphics.Color

class Colors {
    companion object {
        val primary = Color(0xFF1890ff)
        val primaryVariant = Color(0xFF0063cb)
        val secondary = Color(0xFF56ccf2)

        val primaryDark = Color(0xFF12192c)
        val primaryDarkVariant = Color(0xFF12192c)

        val workspacePictureToolbarBg = Color.White
        val workspacePictureToolbarBgDark = Color(0xFF1890ff)
    }
}
