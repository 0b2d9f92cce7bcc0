/*
 * Holds the row contents of the terms screen's accept and disagree buttons as top-level composable
 * lambdas, created once and reused.
 */
package io.appmaster.demo.ui.screen.terms

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R

/**
 * The label is uppercased in code, with letter spacing set to zero.
 */
internal var acceptButtonContent: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.apm_terms_accept).uppercase(), letterSpacing = 0.sp)
}

/**
 * Same styling as the accept label, so the two buttons match.
 */
internal var disagreeButtonContent: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.apm_terms_disagree).uppercase(), letterSpacing = 0.sp)
}
