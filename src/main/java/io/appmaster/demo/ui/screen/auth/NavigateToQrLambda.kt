/*
 * Click handler that sends the fragment's router to the QR-code authentication screen.
 */
package io.appmaster.demo.ui.screen.auth

import io.appmaster.demo.Screens

class NavigateToQrLambda(private val fragment: DemoAuthLoginFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.router.navigateTo(Screens.AuthQRScreen())
    }
}
