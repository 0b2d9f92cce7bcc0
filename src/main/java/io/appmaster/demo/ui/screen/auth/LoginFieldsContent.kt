/*
 * Builds the password input of the login form as one item of a lazy list. The text, the visibility
 * toggle and the error list are state objects passed in from outside. The fragment is handed to
 * small handler objects for value changes, focus events, the trailing icon and the Done key, so
 * this class only wires them to one text field. The two validity flags are fixed at construction,
 * so new flag values need a new instance.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import io.appmaster.demo.R
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.BffOutlinedTextField

/**
 * errors is shared by reference with PasswordFocusChangeHandler, so any entries that handler
 * changes are visible to whoever created the list.
 */
internal class LoginFieldsContent(
    private val focusRequester: FocusRequester,
    private val usernameValid: Boolean,
    private val passwordValid: Boolean,
    private val passwordVisible: MutableState<Boolean>,
    private val fieldState: MutableState<TextFieldState>,
    private val errors: MutableList<Boolean>,
    private val loginFragment: DemoAuthLoginFragment,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null state text is shown as an empty string. The error outline appears when either
            // flag is false, so an invalid username also marks this password field. The Done key
            // of the password keyboard runs SendFormOnDoneAction.
            BffOutlinedTextField(
                value = fieldState.value.value ?: "",
                onValueChange = PasswordChangedHandler(loginFragment),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp)
                    .then(other = Modifier.focusRequester(focusRequester))
                    .onFocusEvent(
                        PasswordFocusChangeHandler(errors, loginFragment),
                    ),
                label = { Text(text = stringResource(id = R.string.apm_password)) },
                placeholder = { Text(text = stringResource(id = R.string.apm_password_hint)) },
                trailingIcon = { PasswordVisibilityIconContent(passwordVisible, loginFragment)() },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done,
                ),
                keyboardActions = KeyboardActions(onDone = SendFormOnDoneAction(loginFragment)),
                isError = !usernameValid || !passwordValid,
                visualTransformation = if (!passwordVisible.value) {
                    // The text is masked unless passwordVisible is true. The same state is also
                    // passed to the trailing icon, so the mask and the icon share one source.
                    PasswordVisualTransformation()
                } else {
                    VisualTransformation.None
                },
            )
        }
    }
}
