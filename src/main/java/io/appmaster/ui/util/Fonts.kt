/*
 * Builds a Compose font family from one bundled font file at weight 400 in normal style.
 */
package io.appmaster.ui.util

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

import io.appmaster.ui.R

val logcatFontFamily = FontFamily(
    listOf(
        Font(R.font.jetbrains_mono_regular, FontWeight.W400, FontStyle.Normal),
    )
)
