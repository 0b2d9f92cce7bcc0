/*
 * A no-argument callback that opens the QR auth screen each time it is called.
 */
package io.appmaster.demo.ui.screen.auth

import io.appmaster.demo.Screens

class NavigateToQrScreenLambda(private val fragment: DemoAuthFragment) : () -> Unit {

    override fun invoke() {
        fragment.router.navigateTo(Screens.AuthQRScreen())
    }
}
