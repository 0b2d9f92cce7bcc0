/*
 * Lets a (String, String) callback forward user and token to receiver.registerLinkedIn.
 */
package io.appmaster.demo.ui.screen.auth

internal class LinkedInRegisterReference(
    private val receiver: LinkedInAuthSignInFragment,
) : (String, String) -> Unit {
    override fun invoke(user: String, token: String) = receiver.registerLinkedIn(user, token)
}
