/*
 * Registers a user with the backend from a Facebook token, a Google token or a LinkedIn
 * authorization code, and reports the outcome through a callback. Each method builds the full
 * endpoint URL from the demoAppApiUrl stored in EnvironmentPrefs for the current
 * SDK.environmentRealm(). It wraps the credential in a request body and enqueues the matching
 * AppMasterApi call asynchronously with Retrofit. The suspend functions return once the call is
 * enqueued, so results arrive only through the callback, as a JSON payload or null plus an error
 * flag.
 */
package io.appmaster.sdk.model.interactor

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.data.RegisterCodeData
import io.appmaster.sdk.entity.data.RegisterTokenData
import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.interactor.base.IAppModuleInteractor
import kotlinx.serialization.json.JsonElement
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * AppModuleInteractor - class to handle the business logic between Repository (AppMasterAPI) and other app parts. It includes all possible actions with API.
 *
 * @param api AppMasterApi - object, which from Repository layer, provides access to API
 *
 */
class AppModuleInteractor (private val api: AppMasterApi): IAppModuleInteractor() {

    override suspend fun authFacebook(
        token: String,
        callback: (payload: JsonElement?, error: Boolean) -> Unit
    ) {
        // The base URL is read again on every call, so a changed realm or stored URL applies to
        // the next request; the path is appended as is, so a base ending in a slash yields a
        // double slash.
        val authUrl = EnvironmentPrefs(SDK.environmentRealm()).demoAppApiUrl + "/api/register/facebook"
        api.bffRegisterFacebookToken(authUrl, RegisterTokenData(token)).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                // The Throwable is dropped, so on a transport failure the caller sees only a null
                // payload with error set to true.
                callback.invoke(null, true)
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                // The error flag depends only on the body: Retrofit returns a null body for
                // non-2xx responses, which gives (null, true), and a successful response without a
                // body is reported as an error too.
                callback.invoke(response.body(), response.body() == null)
            }
        })
    }

    override suspend fun authGoogle(
        token: String,
        callback: (payload: JsonElement?, error: Boolean) -> Unit
    ) {
        val authUrl = EnvironmentPrefs(SDK.environmentRealm()).demoAppApiUrl + "/api/register/google"
        api.bffRegisterGoogleToken(authUrl, RegisterTokenData(token)).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                callback.invoke(null, true)
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                callback.invoke(response.body(), response.body() == null)
            }
        })
    }

    override suspend fun authLinkedIn(
        code: String,
        redirectUri: String,
        callback: (payload: JsonElement?, error: Boolean) -> Unit
    ) {
        val authUrl = EnvironmentPrefs(SDK.environmentRealm()).demoAppApiUrl + "/api/register/linked-in"
        // Unlike the token flows, LinkedIn sends the authorization code together with the redirect
        // URI it was issued for.
        api.bffRegisterLinkedInCode(authUrl, RegisterCodeData(code, redirectUri)).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                callback.invoke(null, true)
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                callback.invoke(response.body(), response.body() == null)
            }
        })
    }
}
