/*
 * Renders the login form's email input as a lazy-list item. Each edit goes to EmailChangeListener,
 * and the field asks the fragment's view model to validate the email when it loses focus. Error
 * styling follows the validate message in emailFieldState. Blur detection uses slot 0 of
 * focusTracker, a list shared with PasswordFocusChangeHandler, which uses slot 1.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.appmaster.ui.state.TextFieldState
import io.appmaster.ui.util.BffOutlinedTextField

class LoginEmailFieldItem(
    private val isExpanded: Boolean,
    private val isCompact: Boolean,
    private val isReadOnly: Boolean,
    private val emailFieldState: MutableState<TextFieldState>,
    private val focusTracker: MutableList<Boolean>,
    private val fragment: DemoAuthLoginFragment,
    private val focusRequester: FocusRequester,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null stored value is shown as an empty field.
            val emailValue = emailFieldState.value.value ?: ""

            // Top padding is 64dp only when isExpanded and isCompact are both true; otherwise it
            // is 16dp.
            val emailModifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 0.dp,
                    top = if (isExpanded && isCompact) 64.dp else 16.dp,
                    end = 0.dp,
                    bottom = 0.dp
                )
                .onFocusEvent { focusState ->
                    if (focusTracker[0] && !focusState.isFocused) {
                        // Validation runs only on a focused-to-unfocused change. An unfocused
                        // event on a field that was never focused leaves focusTracker[0] false and
                        // skips validation. focusTracker must hold at least one element.
                        fragment.viewModel.onEmailValidation()
                    }
                    // This is written after the check, so the next event is compared against the
                    // state recorded here.
                    focusTracker[0] = focusState.isFocused
                }

            // isError is true when validateMessage holds non-blank text. The onNext action is
            // remembered without keys, so it keeps the focusRequester from the first composition.
            BffOutlinedTextField(
                value = emailValue,
                onValueChange = EmailChangeListener(fragment),
                modifier = emailModifier,
                label = { Text(text = "Email") },
                placeholder = { Text(text = "Email") },
                isError = !emailFieldState.value.validateMessage.isNullOrBlank(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next,
                ),
                keyboardActions = KeyboardActions(
                    onNext = remember { RequestFocusAction(focusRequester) },
                ),
            )
        }
    }
}
