/*
 * DemoInteractor connects the demo account screens to the AppMaster API and to local storage on
 * the demo realm. Each request carries a client signature JWT built from its path, and calls made
 * for a signed-in user also carry a second JWT built from the stored bearer token, along with the
 * stored cookie. The login methods return a DemoUser, and saveDemoUser writes that user's token
 * and cookie into DemoPrefs, where the later list calls read them. Workspace, project, environment
 * and app lists are stored in an object cache under fixed keys, and the matching cache getters
 * read them back. Those getters return null when no entry exists or when the stored object has
 * another type.
 */
package io.appmaster.sdk.model.interactor

import retrofit2.HttpException
import android.util.Base64
import android.util.Log

import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffAppMode
import io.appmaster.sdk.entity.Environment
import io.appmaster.sdk.entity.data.RegisterCodeData
import io.appmaster.sdk.entity.data.RegisterTokenData
import io.appmaster.sdk.entity.demo.DemoAuthBody
import io.appmaster.sdk.entity.demo.DemoAuthnResponse
import io.appmaster.sdk.entity.demo.DemoDefaultApp
import io.appmaster.sdk.entity.demo.DemoPagination
import io.appmaster.sdk.entity.demo.DemoProject
import io.appmaster.sdk.entity.demo.DemoUser
import io.appmaster.sdk.entity.demo.DemoWorkspace
import io.appmaster.sdk.model.data.cache.asObjectCache
import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.model.data.storage.DemoPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.interactor.base.IDemoInteractor
import io.appmaster.sdk.util.addBearer
import io.appmaster.sdk.util.isValidEmail
import io.appmaster.sdk.utils.JWTManager

import kotlinx.serialization.encodeToString
import kotlinx.serialization.serializer

import kotlin.reflect.typeOf

/**
 * Some methods use the injected demoPrefs, while others open a new DemoPrefs over SDK.demoRealm()
 * on each call; both read the same realm.
 */
class DemoInteractor(private val api: AppMasterApi, private val demoPrefs: DemoPrefs) : IDemoInteractor() {

    /**
     * This is true as soon as any non-empty token has been stored, whether by saveDemoUser or by
     * anything else that writes authToken.
     */
    override val hasToken: Boolean
        get() = demoPrefs.authToken.isNotEmpty()

    override var hasTermsAccepted: Boolean
        get() = demoPrefs.hasTermsAccepted
        set(value) {
            demoPrefs.hasTermsAccepted = value
        }

    override val isPushNotification: Boolean
        get() = demoPrefs.isReceivePushNotification

    override val isUseCache: Boolean
        get() = demoPrefs.isUseCache

    override val isShowToolbar: Boolean
        get() = demoPrefs.isShowToolbar

    override val isShowLogcat: Boolean
        get() = demoPrefs.isShowLogcat

    /**
     * The four save methods write the flag straight to DemoPrefs, and the getters above read it
     * back on every access with no caching.
     */
    override fun saveIsPushNotification(value: Boolean) {
        demoPrefs.isReceivePushNotification = value
    }

    override fun saveIsUseCache(value: Boolean) {
        demoPrefs.isUseCache = value
    }

    override fun saveIsShowToolbar(value: Boolean) {
        demoPrefs.isShowToolbar = value
    }

    override fun saveisShowLogcat(value: Boolean) {
        demoPrefs.isShowLogcat = value
    }

    @Suppress
    override suspend fun auth(email: String, password: String) : DemoUser {
        // The body wraps a "pass" JWT that carries the email and password, and it is serialized
        // with SDK.json. The client signature then covers those exact bytes, so the body sent to
        // the server must encode to the same JSON.
        val authBody = DemoAuthBody(jwt = JWTManager.createAuthJWT("pass", email, password))
        val authInfo: String = SDK.json.encodeToString(authBody)
        // The path and the POST method are signed here, so they must match the endpoint that
        // demoAuth calls.
        val sign = JWTManager.createClientSignJWT("/api/auth/v2/", htm = "POST", payload = authInfo.toByteArray())
        val response = api.demoAuth(authBody, sign)
        // A failed answer throws its HttpException here. The set-cookie header replaces the user's cookie
        // only when the server sends one.
        return (response.body() ?: throw HttpException(response)).apply {
            response.headers()["set-cookie"]?.let { cookie = it }
        }
    }

    @Suppress
    override suspend fun auth(url: String): DemoUser {
        // This logs in through a link, with a "magic" JWT that carries no credentials.
        val authBody = DemoAuthBody(jwt = JWTManager.createAuthJWT("magic"))
        val authInfo: String = SDK.json.encodeToString(authBody)
        // The signed path is the link with every occurrence of the base endpoint removed. For
        // example, SDK.baseEndpoint followed by "/api/x/" becomes "/api/x/".
        val path = url.replace(SDK.baseEndpoint, "")
        val sign = JWTManager.createClientSignJWT(path, htm = "POST", payload = authInfo.toByteArray())
        val response = api.demoAuth(url, authBody, sign)
        return (response.body() ?: throw HttpException(response)).apply {
            response.headers()["set-cookie"]?.let { cookie = it }
        }
    }

    /**
     * These logins send the cookie stored in prefs. A response without a body fails with a
     * NullPointerException from !!, not with an HttpException.
     */
    override suspend fun authFacebook(token: String): DemoUser {
        val prefs = DemoPrefs(SDK.demoRealm())
        return api.registerFacebookToken(prefs.cookie, RegisterTokenData(token)).body()!!
    }

    override suspend fun authGoogle(token: String): DemoUser {
        val prefs = DemoPrefs(SDK.demoRealm())
        return api.registerGoogleToken(prefs.cookie, RegisterTokenData(token)).body()!!
    }

    override suspend fun authLinkedIn(code: String, redirectUri: String): DemoUser {
        val prefs = DemoPrefs(SDK.demoRealm())
        return api.registerLinkedInCode(prefs.cookie, RegisterCodeData(code, redirectUri)).body()!!
    }

    /**
     * No payload is passed, so the signature covers only the path and the method.
     */
    override suspend fun authnBegin(): DemoAuthnResponse {
        val sign = JWTManager.createClientSignJWT("/api/auth/authn/begin/", htm = "POST")
        return api.demoAuthnBegin(sign).body()!!
    }

    override suspend fun authnFinish(data: String) : DemoUser {
        // NO_WRAP keeps the Base64 text on a single line, which keeps any line break out of the
        // JSON value.
        val map = hashMapOf("data" to Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP))
        val sign = JWTManager.createClientSignJWT("/api/auth/authn/finish/", htm = "POST")
        val response = api.demoAuthnFinish(body = map, xClientSign = sign)
        // The data field of the finish response is used as the bearer token for getUser, along
        // with any cookie the server set.
        return getUser(response.body()!!.data, response.headers()["set-cookie"])
    }

    /**
     * This drops the app settings cache, the screen model cache, the environment prefs and the
     * BaseSDK caches, in that order. It does not touch demo prefs or the demo object cache, and it
     * returns true whenever no step throws.
     */
    override suspend fun clearCache(): Boolean {
        val prefs = EnvironmentPrefs(SDK.environmentRealm())
        SDK.appSettingsCache().evictAll()
        SDK.screenModelCache().evictAll()
        prefs.clear()
        BaseSDK.evictAll()
        return true
    }

    override suspend fun getEnvironments(defAppId: String, appId: Int, limit: Int, offset: Int): DemoPagination<Environment> {
        val prefs = DemoPrefs(SDK.demoRealm())
        // This query string is signed, so it must match the request that getDemoEnvironments
        // builds, with the same parameter order and values.
        val uri = "/api/environments/?app_id=$appId&limit=$limit&offset=$offset"
        val sign = JWTManager.createDemoAuthSignJWT(uri, prefs.authToken.addBearer())
        val signClient = JWTManager.createClientSignJWT(uri)

        val result = api.getDemoEnvironments(prefs.cookie, appId, limit, offset, sign, signClient)

        // The cache key uses defAppId, not the numeric appId. getEnvironmentsCache must therefore
        // be called with the same defAppId string.
        saveEnvironments(defAppId, result)

        return result
    }

    /**
     * This returns null when saveEnvironments has not yet stored anything for this appId.
     */
    override suspend fun getEnvironmentsCache(appId: String): DemoPagination<Environment>? {
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoPagination<Environment>>()))
        return cache.get("OrBb5oGdMnaYOglq0uv2k7QR1i3zEPutMsCu6npHTgTs11jvgPrBUQAVQ4ts2wgr_${appId}") as? DemoPagination<Environment>
    }

    /**
     * The result is returned without being cached.
     */
    override suspend fun getEnvironmentById(id: Int): Environment {
        val prefs = DemoPrefs(SDK.demoRealm())
        val sign = JWTManager.createDemoAuthSignJWT("/api/environments/${id}/", prefs.authToken.addBearer())
        val signClient = JWTManager.createClientSignJWT("/api/environments/${id}/")
        return api.getDemoEnvironmentById(prefs.cookie, id, sign, signClient)
    }

    /**
     * This reads the entry that saveDemoWorkspace writes under the same key, and it returns null
     * until a workspace has been saved.
     */
    override suspend fun getDefaultWorkspace(): DemoWorkspace? {
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoWorkspace>()))
        return cache.get("mvcYxhQoA1MaOhGhUqDQPVS9jueqJxXTVEZ8YgunGYigddEyv9G7XIhL5vpCJ7s8") as? DemoWorkspace
    }

    override suspend fun saveDefaultWorkspace(workspace: DemoWorkspace){
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoWorkspace>()))
        cache["mvcYxhQoA1MaOhGhUqDQPVS9jueqJxXTVEZ8YgunGYigddEyv9G7XIhL5vpCJ7s8"] = workspace
    }

    /**
     * This returns null until saveAppMode has stored a mode under the same key.
     */
    override suspend fun getAppMode(): BffAppMode? {
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<BffAppMode>()))
        return cache.get("Z2tdQ5EpLPbvX3a4Wc9VRs") as? BffAppMode
    }

    override suspend fun saveAppMode(appMode: BffAppMode) {
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<BffAppMode>()))
        cache["Z2tdQ5EpLPbvX3a4Wc9VRs"] = appMode
    }

    override suspend fun saveAppVersionCode(appVersionCode: Int) {
        val prefs = DemoPrefs(SDK.demoRealm())
        // Only a strictly greater code resets the caches. With 5 stored, passing 6 clears the
        // caches and stores 6, while passing 5 or 4 does nothing. The code is stored after
        // clearCache, so if the clear throws, the old code stays and the next call tries again.
        if (appVersionCode > prefs.appVersionCode) {
            clearCache()
            prefs.appVersionCode = appVersionCode
        }
    }

    override suspend fun saveEnvironments(
        appId: String,
        environments: DemoPagination<Environment>
    ) {
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoPagination<Environment>>()))
        // The key must keep the same format as the one in getEnvironmentsCache, or the stored list
        // is never found.
        cache["OrBb5oGdMnaYOglq0uv2k7QR1i3zEPutMsCu6npHTgTs11jvgPrBUQAVQ4ts2wgr_${appId}"] = environments
    }

    override suspend fun getProjects(workspaceId: Int, limit: Int, offset: Int, searchText: String) : DemoPagination<DemoProject> {
        val prefs = DemoPrefs(SDK.demoRealm())
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoPagination<DemoProject>>()))
        // The search text goes into the signed URI as it is, so it must reach the request in the
        // same form.
        val uri = "/api/workspaces/$workspaceId/projects/?limit=$limit&offset=$offset&name=$searchText&for_mobile=true"
        val sign = JWTManager.createDemoAuthSignJWT(uri, prefs.authToken.addBearer())
        val signClient = JWTManager.createClientSignJWT(uri)
        val result = api.getDemoProjects(prefs.cookie, workspaceId, limit, offset, searchText, sign, signClient)
        // There is one cache entry per workspace, so each call replaces it whatever the limit,
        // offset or search. Unlike the other keys, this one has no underscore before the id, and
        // getProjectsCache uses the same form.
        cache["aOGg0e36NzNYYP6NDEZhQdYBvvaH1nQtGv9cvDsiYxQedR7mpBuiflhHj6kBMBXY${workspaceId}"] = result
        return result
    }

    override suspend fun getProjectsCache(workspaceId: Int) : DemoPagination<DemoProject>? {
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoPagination<DemoProject>>()))
        return cache.get("aOGg0e36NzNYYP6NDEZhQdYBvvaH1nQtGv9cvDsiYxQedR7mpBuiflhHj6kBMBXY${workspaceId}") as? DemoPagination<DemoProject>
    }

    override suspend fun getUser(token: String, cookie: String?): DemoUser {
        // The token gets the bearer prefix for both the signature and the header. A null cookie is
        // sent as an empty string.
        val sign = JWTManager.createDemoAuthSignJWT("/api/user/", token.addBearer())
        val signClient = JWTManager.createClientSignJWT("/api/user/")
        val response = api.getUser(token.addBearer(), cookie ?: "", sign, signClient)
        // The returned user gets the token that was passed in, so saveDemoUser can store it even
        // if the response body lacks it.
        return response.body()!!.also {
            it.token = token
            // Without a given cookie, fall back to the one the server sets
            (cookie ?: response.headers()["set-cookie"])?.let { value -> it.cookie = value }
        }
    }

    /**
     * This copies the user's fields into prefs. The token and cookie written here are what every
     * later signed list request reads.
     */
    override suspend fun saveDemoUser(demoUser: DemoUser) {
        val prefs = DemoPrefs(SDK.demoRealm())
        prefs.authToken = demoUser.token
        prefs.cookie = demoUser.cookie
        prefs.firstName = demoUser.firstName
        prefs.lastName = demoUser.lastName
        prefs.companyId = demoUser.companyId
        prefs.companyName = demoUser.companyName
        prefs.userId = demoUser.id
        prefs.email = demoUser.email
    }

    override suspend fun sendForgotPassword(email: String): String {
        val map = hashMapOf("email" to email)
        // The response is returned as a raw string, and only the cookie from the injected prefs
        // goes with it.
        return api.demoSendForgotPassword(demoPrefs.cookie, map)
    }

    override suspend fun getWorkspaces(limit: Int, offset: Int): DemoPagination<DemoWorkspace> {
        val prefs = DemoPrefs(SDK.demoRealm())
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoPagination<DemoWorkspace>>()))
        val uri = "/api/workspaces/?limit=$limit&offset=$offset&for_mobile=true"
        val sign = JWTManager.createDemoAuthSignJWT(uri, prefs.authToken.addBearer())
        val signClient = JWTManager.createClientSignJWT(uri)
        val result = api.getDemoWorkspaces(prefs.cookie, limit, offset, sign, signClient)
        // There is a single key for all workspaces, so the latest page fetched replaces the
        // previous one.
        cache["xIS7F31LsNi2WKGY2s5M42ouxuP6R2mSoymYyLC4iFyOvBPwOJs8lAl1MEPbxlWR"] = result
        return result
    }

    override suspend fun getWorkspacesCache() : DemoPagination<DemoWorkspace>? {
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoPagination<DemoWorkspace>>()))
        return cache.get("xIS7F31LsNi2WKGY2s5M42ouxuP6R2mSoymYyLC4iFyOvBPwOJs8lAl1MEPbxlWR") as? DemoPagination<DemoWorkspace>
    }

    override suspend fun getApps(appId: Int, limit: Int, offset: Int, searchText: String): DemoPagination<DemoDefaultApp> {
        val local = DemoPrefs(SDK.demoRealm())
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoPagination<DemoDefaultApp>>()))
        val uri = "/api/bff/apps/?external_id=$appId&limit=$limit&offset=$offset&name=$searchText"
        val sign = JWTManager.createDemoAuthSignJWT(uri, local.authToken.addBearer())
        val signClient = JWTManager.createClientSignJWT(uri)
        // This first request lists the apps from the bff endpoint for the project.
        val data = api.getDemoApps(local.cookie, appId, limit, offset, searchText, sign, signClient)

        val uriV4 = "/api/projects/$appId/mob-apps/v4/?limit=$limit&offset=$offset&name=$searchText"
        val signV4 = JWTManager.createDemoAuthSignJWT(uriV4, local.authToken.addBearer())
        val signClientV4 = JWTManager.createClientSignJWT(uriV4)
        // The v4 request runs only after the first one succeeds. If either request throws, nothing
        // is cached.
        val dataV4 = api.getV4DemoApps(appId, local.cookie, limit, offset, searchText, signV4, signClientV4)

        // Mark the apps of the v4 endpoint before merging them into the result
        val appsV4 = dataV4.data.map { app ->
            app.isV4 = true
            app
        }

        // The merged result keeps the apps from the first request and appends the flagged v4 apps
        // after them.
        data.add(appsV4)

        // The merged list is cached per appId, and getAppsCache reads it with the same key.
        cache["qjPzxLKk50gpwkxsEfVUWTQM5hElWdunsVak4DtvJ6QrLEVYfCJ1WwC6gWLC5TiW_${appId}"] = data
        Log.d(
            "LOGS", "--- getApps: data=$data"
        )
        return data
    }

    override suspend fun getAppsCache(appId: Int) : DemoPagination<DemoDefaultApp>? {
        val cache = SDK.demoRealm().asObjectCache(SDK.json, serializer(typeOf<DemoPagination<DemoDefaultApp>>()))

        return cache.get("qjPzxLKk50gpwkxsEfVUWTQM5hElWdunsVak4DtvJ6QrLEVYfCJ1WwC6gWLC5TiW_${appId}") as? DemoPagination<DemoDefaultApp>
    }

    /**
     * Both validators return an empty string when the input is valid and an error message when it
     * is not. isAuthFormValid depends on that.
     */
    override fun validatePassword(password: String): String {
        return if (password.isBlank()) "Required field" else ""
    }

    override fun validateEmail(email: String): String {
        return when {
            // Blank is checked first, so an empty email gets "Required field" and not the format
            // message.
            email.isBlank() -> "Required field"
            !email.isValidEmail() -> "Enter valid email"
            else -> ""
        }
    }

    override fun logout() {
        // This clears only the injected demo prefs. The object cache entries and the caches that
        // clearCache handles stay in place.
        demoPrefs.clear()
    }

    /**
     * A whitespace-only password fails, because isBlank treats it as missing.
     */
    override fun isAuthFormValid(email: String, password: String): Boolean {
        return validateEmail(email).isBlank() && validatePassword(password).isBlank()
    }

    companion object
}
