/*
 * Fills a lazy list with seven items in a fixed order: AuthHeaderItem, ValidateMessageItem,
 * LoginEmailFieldItem, LoginFieldsContent, LoginButtonContent, QrButtonContent and
 * PasskeyButtonContent. It is a Function1 over LazyListScope, so it can be passed wherever a
 * LazyListScope.() -> Unit lambda is expected, such as LazyColumn's content. It only routes its
 * constructor values to those items. Most items receive the fragment, and the MutableState holders
 * are passed on as they are.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextStyle
import io.appmaster.sdk.entity.screen.ScreenState
import io.appmaster.ui.state.TextFieldState

/**
 * The Boolean flags are captured by value when the instance is built, so a changed flag needs a
 * new instance. The MutableState fields are shared holders, so writes to them are seen through
 * this same instance.
 */
internal class AuthLazyColumnContent(
    private val isFormEnabled: Boolean,
    private val textStyle: TextStyle,
    private val emailState: MutableState<TextFieldState>,
    private val showPasswordError: Boolean,
    private val showEmailError: Boolean,
    private val passwordState: MutableState<TextFieldState>,
    private val validationResults: List<Boolean>,
    private val fragment: DemoAuthLoginFragment,
    private val focusRequester: FocusRequester,
    private val isSubmitting: MutableState<Boolean>,
    private val inputState: MutableState<TextFieldState>,
    private val screenState: MutableState<ScreenState>
) : Function1<LazyListScope, Unit> {

    /**
     * Items are added without keys or content types, so the list identifies them by position.
     * Inserting or reordering an item shifts every item after it.
     */
    override fun invoke(scope: LazyListScope) {
        scope.item {
            AuthHeaderItem()
        }

        scope.item {
            ValidateMessageItem(isFormEnabled, textStyle, emailState)
        }

        // focusRequester and validationResults also go to LoginFieldsContent, so both field items
        // share one FocusRequester and one results list.
        scope.item {
            LoginEmailFieldItem(
                showPasswordError = showPasswordError,
                showEmailError = showEmailError,
                isFormEnabled = isFormEnabled,
                passwordState = passwordState,
                validationResults = validationResults,
                fragment = fragment,
                focusRequester = focusRequester
            )
        }

        scope.item {
            LoginFieldsContent(
                focusRequester = focusRequester,
                showEmailError = showEmailError,
                isFormEnabled = isFormEnabled,
                isSubmitting = isSubmitting,
                inputState = inputState,
                validationResults = validationResults,
                fragment = fragment
            )
        }

        scope.item {
            LoginButtonContent(
                showPasswordError = showPasswordError,
                showEmailError = showEmailError,
                fragment = fragment,
                passwordState = passwordState,
                inputState = inputState,
                screenState = screenState
            )
        }

        scope.item {
            QrButtonContent(fragment)
        }

        scope.item {
            PasskeyButtonContent(fragment)
        }
    }
}
