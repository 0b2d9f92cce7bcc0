/*
 * Reads and writes a saved backend user through UserPrefs, with every value keyed by the pair of
 * demo app API url and app id. saveBffUser stores the raw login JSON and copies the token, names,
 * login and id into their own keys. The getters read those keys back, and getProperty pulls user
 * variables out of the raw JSON.
 */
package io.appmaster.sdk.model.interactor

import io.appmaster.sdk.entity.data.BffLoginResponse
import io.appmaster.sdk.model.data.storage.UserPrefs
import io.appmaster.sdk.model.interactor.base.IPreferenceInteractor
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Реализация получения данных пользователя
 */
class PreferenceInteractor(
    private val userPrefs: UserPrefs,
    val json: Json
) : IPreferenceInteractor() {

    override fun getUserId(demoAppApiUrl: String, appId: String): Int? =
        userPrefs.getIntOrNull(UserPrefs.KEY_BFF_USER_ID, demoAppApiUrl, appId)

    /**
     * Example: the key "variable.user.age" loses its prefix, and "age" is looked up in the
     * "variable.user" object. An object or array comes back as JSON text and a primitive as its
     * content. A missing key or a JSON null comes back as null.
     */
    override fun getProperty(key: String, demoAppApiUrl: String, appId: String): String? {
        val bffUserJson: String = userPrefs.get(UserPrefs.KEY_BFF_USER, demoAppApiUrl, appId)
        // Blank text or a JSON null means no user is saved for this url and app.
        if (bffUserJson.isBlank() || bffUserJson.trim() == "null") return null
        val entity = json.decodeFromString(JsonElement.serializer(), bffUserJson).jsonObject
        val variables = entity["variable.user"] ?: return null
        val variable = variables.jsonObject[key.replaceFirst("variable.user.", "")]
        return when {
            variable.toString().startsWith("{") -> variable?.jsonObject.toString()
            variable.toString().startsWith("[") -> variable?.jsonArray.toString()
            else -> variable?.jsonPrimitive?.contentOrNull
        }
    }

    override fun getAuthToken(demoAppApiUrl: String, appId: String): String =
        userPrefs.get(UserPrefs.KEY_AUTH_TOKEN, demoAppApiUrl, appId)

    override fun getFirstName(demoAppApiUrl: String, appId: String): String =
        userPrefs.get(UserPrefs.KEY_BFF_USER_FIRSTNAME, demoAppApiUrl, appId)

    override fun getLastName(demoAppApiUrl: String, appId: String): String =
        userPrefs.get(UserPrefs.KEY_BFF_USER_LASTNAME, demoAppApiUrl, appId)

    override fun getLogin(demoAppApiUrl: String, appId: String): String =
        userPrefs.get(UserPrefs.KEY_BFF_USER_LOGIN, demoAppApiUrl, appId)

    /**
     * A null user is still written, as JSON null, so getProperty then returns null; the other keys
     * keep their old values.
     */
    override fun saveBffUser(
        bffUserJson: JsonElement?,
        demoAppApiUrl: String,
        appId: String
    ) {
        userPrefs.set(
            UserPrefs.KEY_BFF_USER,
            demoAppApiUrl,
            appId,
            json.encodeToString(JsonElement.serializer().nullable, bffUserJson)
        )
        bffUserJson?.also {
            // Throws if the JSON does not match BffLoginResponse, and by then the raw JSON has
            // already been saved.
            val demoUser = json.decodeFromJsonElement(BffLoginResponse.serializer(), it)
            userPrefs.set(UserPrefs.KEY_AUTH_TOKEN, demoAppApiUrl, appId, demoUser.token)

            // When the user object is missing, empty names and login are stored along with a null
            // id.
            userPrefs.set(
                UserPrefs.KEY_BFF_USER_FIRSTNAME, demoAppApiUrl, appId, demoUser.user?.firstName ?: ""
            )
            userPrefs.set(
                UserPrefs.KEY_BFF_USER_LASTNAME, demoAppApiUrl, appId, demoUser.user?.lastName ?: ""
            )
            userPrefs.set(
                UserPrefs.KEY_BFF_USER_LOGIN, demoAppApiUrl, appId, demoUser.user?.login ?: ""
            )
            userPrefs.set(UserPrefs.KEY_BFF_USER_ID, demoAppApiUrl, appId, demoUser.user?.id)
        }
    }

    /**
     * Clears the stored data for this url and app pair.
     */
    override fun logout(demoAppApiUrl: String, appId: String) {
       userPrefs.clear(demoAppApiUrl, appId)
    }


}
