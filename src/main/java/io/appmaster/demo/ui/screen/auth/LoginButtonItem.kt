/*
 * Lazy-list item that draws the email/password login button with a forgot-password link below it.
 * The button submits through LoginSubmitAction, and LoginButtonLabel, driven by screenState,
 * supplies its label. The link opens the forgot-password page through OpenForgotPasswordLambda.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.appmaster.demo.R
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.toComposeColor

/**
 * The two validity flags are fixed when the item is built, while the text states are read inside
 * invoke, so text changes reach the enabled check on recomposition.
 */
class LoginButtonItem(
    private val emailValid: Boolean,
    private val passwordValid: Boolean,
    private val fragment: DemoAuthLoginFragment,
    private val emailState: MutableState<TextFieldState>,
    private val passwordState: MutableState<TextFieldState>,
    private val screenState: MutableState<ScreenState<*>>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope
    ) {
        // Semi-transparent grey parsed from a hex string with alpha, used only for the
        // forgot-password link.
        val textColor = "#993C3C43".toComposeColor()
        Button(
            onClick = LoginSubmitAction(fragment),
            modifier = Modifier
                .padding(start = 0.dp, top = 23.dp, end = 0.dp, bottom = 26.dp)
                .fillMaxWidth(),
            enabled = emailValid && passwordValid && emailState.value.value != null && emailState.value.value!!.isNotBlank() && passwordState.value.value != null && passwordState.value.value!!.isNotBlank(),
            colors = ButtonDefaults.buttonColors(
                disabledBackgroundColor = "#DCDCDD".toComposeColor(),
                disabledContentColor = Color.White,
            ),
            content = LoginButtonLabel(screenState)
        )
        // Drawn after the button, so it sits under the button's 26dp bottom padding.
        Text(
            text = stringResource(R.string.apm_forgot_password),
            modifier = Modifier.clickable(onClick = OpenForgotPasswordLambda(fragment)),
            color = textColor,
            fontWeight = FontWeight.W500,
            fontSize = 14.sp,
        )
    }
}
