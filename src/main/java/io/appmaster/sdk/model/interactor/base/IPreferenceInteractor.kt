/*
 * Stores and reads BFF user data scoped by a demoAppApiUrl and appId pair. Every method takes
 * both, so reads and logout must pass the same pair used in saveBffUser. getUserId and getProperty
 * are nullable, while the name, login and token getters return non-null Strings.
 */
package io.appmaster.sdk.model.interactor.base

import kotlinx.serialization.json.JsonElement

abstract class IPreferenceInteractor {
    abstract fun saveBffUser(bffUserJson: JsonElement?, demoAppApiUrl: String, appId: String)
    abstract fun getProperty(key: String, demoAppApiUrl: String, appId: String): String?
    abstract fun getUserId(demoAppApiUrl: String, appId: String): Int?
    abstract fun getLogin(demoAppApiUrl: String, appId: String): String
    abstract fun getFirstName(demoAppApiUrl: String, appId: String): String
    abstract fun getLastName(demoAppApiUrl: String, appId: String): String
    abstract fun getAuthToken(demoAppApiUrl: String, appId: String): String

    abstract fun logout(demoAppApiUrl: String, appId: String)
}
