/*
 * Waits five seconds, then calls hideError; cancelling the coroutine during the delay skips the
 * call.
 */
package io.appmaster.demo.ui.screen.auth

import kotlinx.coroutines.delay

suspend fun HideErrorAfterDelay(fragment: DemoAuthLoginFragment) {
    delay(5000L)
    fragment.viewModel.hideError()
}
