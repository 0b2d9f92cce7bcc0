/*
 * Wraps the whole signature screen in a snackbar component driven by the fragment view model's
 * message. It also creates the signature state and the SignaturePad holder that the scaffold
 * passes down to the screen and the button row.
 */
package io.appmaster.ui.screen.signaturepad

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.appmaster.ui.component.SnackbarComponent
import io.appmaster.ui.signaturepad.views.SignaturePad
import kotlin.jvm.internal.Ref

/**
 * Snackbar
 */
class SignaturePadSnackbarContent(
    private val signatureFragment: SignaturePadFragment
):ComposableSnackbarContent() {
    @Composable
    override fun invoke() {
        val signaturePad: kotlin.jvm.internal.Ref.ObjectRef<SignaturePad> = Ref.ObjectRef()
        // Starts false and is remembered, so the value the scaffold's children set survives
        // recomposition.
        val signatureState = remember { mutableStateOf(false)}
        val messageLiveData = signatureFragment.viewModel.messageLiveData
        // The snackbar shows only when the message has non-whitespace text. An empty or all-space
        // message hides it. Dismissing it calls HideMessageAction with the fragment.
        SnackbarComponent(
            messageLiveData.value.isNotBlank(),
            messageLiveData.value,
            onDismiss = HideMessageAction(signatureFragment),
            content = { SignaturePadScaffoldContent(
                signatureState,
                signatureFragment,
                signaturePad
            )() }
        )
    }
}
