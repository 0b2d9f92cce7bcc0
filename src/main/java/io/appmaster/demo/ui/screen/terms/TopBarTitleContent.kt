package io.appmaster.demo.ui.screen.terms

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R

/**
 * Title of the terms screen's top bar. The same title is shown while reading the accepted terms
 * (showTermsText) and while they still wait for acceptance.
 */
@Composable
internal fun TopBarTitleContent(showTermsText: Boolean) {
    Text(
        text = stringResource(R.string.dem_terms_title),
        color = Color.White,
        fontSize = 20.sp,
        fontWeight = FontWeight.W500,
        letterSpacing = 0.sp
    )
}
