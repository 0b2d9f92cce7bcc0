/*
 * Renders the email and password login form as a lazy list and sends each edit and button press to
 * the fragment's view model. The view model owns the field values, the validation messages and
 * password visibility. On each composition the code reads emailStateLiveData,
 * passwordStateLiveData and loginStateLiveData. A null or blank validateMessage counts as valid,
 * and the login one decides whether the sign-in button is enabled. A ScreenState.Error from
 * screenStateLiveData shows a snackbar over the list and starts HideErrorAfterDelay for that
 * state.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.ZeroCornerSize
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.appmaster.demo.R
import io.appmaster.sdk.entity.screen.ScreenState

@Composable
fun DemoAuthLoginScreenContent(
    loginFragment: DemoAuthLoginFragment
) {
    // Each holder is captured once by remember with no keys, so the screen keeps reading the same
    // objects across recompositions; if the view model swapped in a new holder later, this screen
    // would not see it.
    val scaffoldLiveData = remember {
        loginFragment.viewModel.screenStateLiveData
    }
    val passwordFocused = remember {
        mutableStateOf(false)
    }
    // Shared by the email field's onNext action and the password field's focusRequester modifier;
    // requestFocus can only move focus once the password field is composed with that modifier
    // attached.
    val focusRequester = remember {
        FocusRequester()
    }
    val emailValue = remember {
        loginFragment.viewModel.emailStateLiveData
    }
    val loginButtonValue = remember {
        loginFragment.viewModel.loginStateLiveData
    }
    val passwordValue = remember {
        loginFragment.viewModel.passwordStateLiveData
    }
    // Validity here is only the absence of text: a validateMessage of null, "" or "   " gives
    // true, while any non-blank message, for example "Required", gives false and disables the
    // sign-in button below.
    val isFormLoginButtonEnabled = loginButtonValue.value.validateMessage.isNullOrBlank()

    // The same rule applied per field; each result goes to the ValidateMessageItem placed directly
    // under that field in the list.
    val isEmailCorrect = emailValue.value.validateMessage.isNullOrBlank()
    val isPasswordCorrect = passwordValue.value.validateMessage.isNullOrBlank()

    val isShowPasswordErrorList = mutableListOf(false, false)

    // Holds the theme's caption TextStyle, which is passed to every ValidateMessageItem call.
    val topAppBarMenuContentColor = MaterialTheme.typography.caption

    // Base padding for the snackbar; its bottom-centre alignment is chained on with then inside
    // the Box scope, where align is available.
    val customSnackBarModifier = Modifier
        .padding(16.dp)

    // The Box stacks the snackbar on top of the list, so a shown message covers the bottom of the
    // form rather than pushing the items around.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Items come in a fixed order: the login validation message, the email field and its
        // message, the password field and its message, the forgot-password button, a divider and
        // the sign-in button. Each ValidateMessageItem call returns a function that runs at once
        // with the item scope as receiver. Arrangement.Center centres the items vertically when
        // they all fit.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                item { ValidateMessageItem(isFormLoginButtonEnabled, topAppBarMenuContentColor, loginButtonValue)(this) }
                item {
                    // Email field: each keystroke goes to setEmail and the text shown comes back
                    // from emailStateLiveData, so the view model decides what is displayed, and a
                    // null value shows as empty. Only the top corners stay rounded, so the field
                    // joins the square-cornered password field below it.
                    TextField(
                        modifier = Modifier
                            .fillMaxWidth(),
                        enabled = true,
                        readOnly = false,
                        value = emailValue.value.value.orEmpty(),
                        onValueChange = {
                            loginFragment.viewModel.setEmail(it)
                        },
                        label = {
                            Text(text = stringResource(id = R.string.apm_auth_email_label))
                        },
                        placeholder = {
                            Text(text = stringResource(id = R.string.apm_auth_email_cd))
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Filled.Email,
                                contentDescription = stringResource(
                                    R.string.apm_ui_email_ic_cd
                                )
                            )
                        },
                        isError = isShowPasswordErrorList.contains(true),
                        keyboardOptions = KeyboardOptions(
                            KeyboardCapitalization.None,
                            autoCorrect = false,
                            keyboardType = KeyboardType.Email,
                            ImeAction.Go
                        ),
                        keyboardActions = KeyboardActions(
                            onPrevious = {
                            },
                            onNext = {
                                passwordFocused.value = true
                                focusRequester.requestFocus()
                            },
                            onDone = null,
                            onGo = null,
                            onSearch = null,
                            onSend = null
                        ),
                        colors = TextFieldDefaults.textFieldColors(),
                        shape = MaterialTheme.shapes.small.copy(
                            bottomEnd = ZeroCornerSize,
                            bottomStart = ZeroCornerSize
                        ),
                        singleLine = true,
                        visualTransformation = VisualTransformation.None
                    )
                }
                item { ValidateMessageItem(isEmailCorrect, topAppBarMenuContentColor, emailValue)(this) }
                item {
                    // Password field: edits go through setPassword, and the focusRequester
                    // modifier lets the email field's onNext action move focus here. The trailing
                    // icon calls onPasswordVisibleClicked. The view model's isPasswordVisible then
                    // picks both the icon (Visibility when true, VisibilityOff when false) and the
                    // visualTransformation. All four corners are square.
                    TextField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                        enabled = true,
                        readOnly = false,
                        value = passwordValue.value.value.orEmpty(),
                        onValueChange = {
                            loginFragment.viewModel.setPassword(it)
                        },
                        label = {
                            Text(text = stringResource(id = R.string.apm_auth_password_label))
                        },
                        placeholder = {
                            Text(text = stringResource(id = R.string.apm_password_cd))
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Filled.Lock,
                                contentDescription = stringResource(
                                    id = R.string.apm_auth_enter_your_password_cd
                                )
                            )
                        },
                        trailingIcon = {
                            IconButton(
                                onClick = {
                                    passwordFocused.value = !passwordFocused.value
                                    loginFragment.viewModel.onPasswordVisibleClicked()
                                },
                                content = {
                                    Icon(
                                        imageVector = if (loginFragment.viewModel.isPasswordVisible.value) {
                                            Icons.Filled.Visibility
                                        } else {
                                            Icons.Filled.VisibilityOff
                                        },
                                        contentDescription = stringResource(
                                            R.string.apm_ui_show_password_ic_cd
                                        )
                                    )
                                }
                            )
                        },
                        isError = false,
                        keyboardOptions = KeyboardOptions(
                            KeyboardCapitalization.None,
                            autoCorrect = false,
                            keyboardType = KeyboardType.Password,
                            ImeAction.Go
                        ),
                        keyboardActions = KeyboardActions.Default,
                        colors = TextFieldDefaults.textFieldColors(),
                        shape = MaterialTheme.shapes.small.copy(
                            topStart = ZeroCornerSize,
                            topEnd = ZeroCornerSize,
                            bottomEnd = ZeroCornerSize,
                            bottomStart = ZeroCornerSize
                        ),
                        singleLine = true,
                        visualTransformation = if (!loginFragment.viewModel.isPasswordVisible.value) {
                            // Until isPasswordVisible is set, every character is drawn as '#'.
                            // Otherwise the text is drawn as typed.
                            PasswordVisualTransformation(mask = '#')
                        } else {
                            VisualTransformation.None
                        }
                    )
                }
                item { ValidateMessageItem(isPasswordCorrect, topAppBarMenuContentColor, passwordValue)(this) }
                item {
                    // Calls sendForgotPasswordEmail directly with no arguments; the button is
                    // enabled whatever the field validation says, unlike the sign-in button.
                    TextButton(
                        modifier = Modifier
                            .fillMaxWidth(),
                        enabled = true,
                        onClick = {
                            loginFragment.viewModel.sendForgotPasswordEmail()
                        },
                        contentPadding = PaddingValues(
                            start = 12.dp,
                            top = 6.dp,
                            end = 12.dp,
                            bottom = 6.dp
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.apm_auth_forgot_password),
                            color = MaterialTheme.colors.primary,
                            textAlign = TextAlign.Start
                        )
                    }
                }
                item {
                    Divider(
                        modifier = Modifier
                            .padding(top = 16.dp, bottom = 16.dp)
                            .fillMaxWidth()
                    )
                }
                item {
                    // Enabled only while the login validateMessage is null or blank; sendForm
                    // takes no arguments, so the form data comes from the view model rather than
                    // from this composable.
                    Button(
                        modifier = Modifier
                            .padding(top = 20.dp)
                            .fillMaxWidth(),
                        enabled = isFormLoginButtonEnabled,
                        onClick = {
                            loginFragment.viewModel.sendForm()
                        },
                        content = {
                            Text(text = stringResource(id = R.string.apm_auth_sign_in))
                        }
                    )
                }
            }
        )
        // Read on each composition. With a non-Error state nothing is drawn over the list, and the
        // LaunchedEffect below leaves the composition, which cancels its coroutine.
        val screenState = scaffoldLiveData.value
        if (screenState is ScreenState.Error) {
            // Keyed on the state object, so a new Error instance restarts HideErrorAfterDelay,
            // while recompositions with the same state keep the running one.
            LaunchedEffect(screenState) {
                HideErrorAfterDelay(loginFragment)
            }
            // An errorMessage of exactly "success" is treated as a sent forgot-password email and
            // replaced by the localized confirmation text; any other message is shown unchanged.
            val isToastSuccess = screenState.errorMessage == "success"
            val actualMessage = if (isToastSuccess) {
                stringResource(id = R.string.apm_forgot_password_successfully_sent)
            } else {
                screenState.errorMessage
            }
            // Pinned to the bottom centre of the Box with 16 dp padding; its action button runs
            // the state's retryAction.
            Snackbar(
                modifier = customSnackBarModifier.then(
                    Modifier.align(Alignment.BottomCenter)
                ),
                content = {
                    Text(
                        text = actualMessage
                    )
                },
                action = {
                    Button(
                        onClick = {
                            screenState.retryAction()
                        },
                        content = {
                            Text(text = "Login")
                        }
                    )
                }
            )
        }
    }
}
