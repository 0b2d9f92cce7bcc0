/*
 * Provides two Material themes for Compose content: a general app theme and a workspace picture
 * theme. Each composable picks one of two fixed palettes based on the darkTheme flag, which
 * defaults to the system setting, and passes that palette with the content to MaterialTheme.
 */
package io.appmaster.demo.ui.component

import android.annotation.SuppressLint
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import io.appmaster.ui.util.Colors as AppColors

private val lightColors = lightColors(
    primary = AppColors.primary,
    primaryVariant = AppColors.primaryVariant,
    secondary = AppColors.secondary,
    onPrimary = Color.White,
    onSecondary = Color.Black
)


private val darkColors = lightColors(
    primary = AppColors.primaryDark,
    primaryVariant = AppColors.primaryDarkVariant,
    secondary = AppColors.secondary,
    onPrimary = Color.White,
    onSecondary = Color.Black
)

/**
 * This palette leaves primaryVariant at the library default. It uses the toolbar background as
 * secondary and the primary brand color as the color drawn on it.
 */
private val workspacePictureLightColors = lightColors(
    primary = AppColors.primary,
    secondary = AppColors.workspacePictureToolbarBg,
    onPrimary = Color.White,
    onSecondary = AppColors.primary
)


/**
 * The annotation silences the Compose lint check that flags conflicting on-colors in this palette.
 */
@SuppressLint("ConflictingOnColor")
private val workspacePictureDarkColors = lightColors(
    primary = AppColors.primary,
    secondary = AppColors.workspacePictureToolbarBgDark,
    onPrimary = Color.White,
    onSecondary = AppColors.primaryDark
)


@Composable
fun AppMasterThemeComponent(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    // The palette is chosen again at each recomposition, so a changed darkTheme argument switches
    // the colors for all content below.
    MaterialTheme(
        colors = if (darkTheme) darkColors else lightColors,
        content = content
    )
}

@Composable
fun WorkspacePictureThemeComponent(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colors = if (darkTheme) workspacePictureDarkColors else workspacePictureLightColors,
        content = content
    )
}
