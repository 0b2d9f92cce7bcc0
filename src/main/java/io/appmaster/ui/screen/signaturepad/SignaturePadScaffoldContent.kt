/*
 * Lays out the signature screen as a Material Scaffold, with the fragment's top bar, a bottom
 * button row and the screen body, all given the same signature state and SignaturePad holder.
 */
package io.appmaster.ui.screen.signaturepad

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.appmaster.ui.signaturepad.views.SignaturePad

/**
 * Scaffold
 */
class SignaturePadScaffoldContent(
    private val signatureState: MutableState<Boolean>,
    private val signatureFragment: SignaturePadFragment,
    private val signaturePadRef: kotlin.jvm.internal.Ref.ObjectRef<SignaturePad>
): ComposableScaffoldContent() {
    @Composable
    override fun invoke() {
        // The content lambda builds a SignaturePadScreenContent and invokes it with the Scaffold's
        // inner padding, so the body is inset clear of both bars.
        Scaffold(
            topBar = { TopBarContent(signatureFragment) },
            bottomBar = { SignaturePadButtonRow(signatureState, signatureFragment, signaturePadRef) },
            content = { SignaturePadScreenContent(
            signatureState,
            signatureFragment,
            signaturePadRef
            )(it) }
        )
    }
}
