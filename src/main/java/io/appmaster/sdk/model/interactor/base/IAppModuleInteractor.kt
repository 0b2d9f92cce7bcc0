/*
 * Defines social sign-in for Google, Facebook and LinkedIn; each call suspends and reports a
 * JsonElement result with an error flag through a callback. LinkedIn takes an authorization code
 * and redirect URI instead of a token.
 */
package io.appmaster.sdk.model.interactor.base

import kotlinx.serialization.json.JsonElement

abstract class IAppModuleInteractor  {
    abstract suspend fun authGoogle(
        token: String,
        callback: (result: JsonElement?, isError: Boolean) -> Unit
    )

    abstract suspend fun authFacebook(
        token: String,
        callback: (result: JsonElement?, isError: Boolean) -> Unit
    )

    abstract suspend fun authLinkedIn(
        code: String,
        redirectUri: String,
        callback: (result: JsonElement?, isError: Boolean) -> Unit
    )
}
