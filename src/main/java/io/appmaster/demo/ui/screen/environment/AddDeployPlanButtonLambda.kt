/*
 * Holds one shared composable label showing the add-custom-deploy-plan string in capitals,
 * centered, at 14sp W400 weight, in the theme's primary-surface color.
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

internal class AddDeployPlanButtonLambda private constructor() {
  companion object {
    /**
     * The RowScope receiver lets it fill slots typed RowScope.() -> Unit, such as a Material
     * Button's content.
     */
    val label: @Composable
    /**
     * Locale.ROOT makes the upper-casing the same on every device locale.
     */
    RowScope.() -> Unit = {
      Text(
          text = stringResource(R.string.add_custom_deploy_plan).uppercase(Locale.ROOT), 
          fontWeight = FontWeight.W400,
          fontSize = 14.sp,
          color = MaterialTheme.colors.primarySurface,
          textAlign = TextAlign.Center)
    }
  }
}
