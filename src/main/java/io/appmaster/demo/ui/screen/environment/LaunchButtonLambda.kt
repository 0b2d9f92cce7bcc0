/*
 * Provides a reusable composable label that renders the launch string in capitals, centered, at
 * 14sp W400 weight, in the theme's primary-surface color.
 */
package io.appmaster.demo.ui.screen.environment

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import java.util.Locale

/**
 * The private constructor blocks instances, so the label is read from the companion as
 * LaunchButtonLambda.label.
 */
internal class LaunchButtonLambda private constructor() {
  companion object {
    val label: @Composable
    /**
     * Upper-casing under Locale.ROOT gives the same letters whatever the device language.
     */
    RowScope.() -> Unit = {
      Text(
          text = stringResource(R.string.apm_launch).uppercase(Locale.ROOT), 
          fontWeight = FontWeight.W400,
          fontSize = 14.sp,
          color = MaterialTheme.colors.primarySurface,
          textAlign = TextAlign.Center)
    }
  }
}
