/*
 * Click handler that runs passkey sign-in in a coroutine tied to the fragment's lifecycle, in
 * three steps: begin, get the credential, finish.
 */
package io.appmaster.demo.ui.screen.auth

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class LaunchPasskeyLambda(private val fragment: DemoAuthLoginFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            // If either step returns null, the coroutine returns quietly, so authnFinish runs only
            // when both values exist.
            val optionsJson = fragment.viewModel.authnBegin() ?: return@launch
            val signinResponse = fragment.getPasskeyCredential(optionsJson) ?: return@launch
            fragment.viewModel.authnFinish(signinResponse)
        }
    }
}
