/*
 * Registers the device's push token with a backend under the demo user's auth token, and keeps a
 * local cache of those registrations in environment prefs. The cache is a JSON array of
 * BffFirebaseToken entries that setFirebaseToken reads and rewrites. A cached entry for the same
 * key leads to a signed PUT, and an unknown key leads to a signed POST. The other members expose
 * the injected prefs and store the token locally without contacting the server.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package io.appmaster.sdk.model.interactor

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffFirebaseToken
import io.appmaster.sdk.entity.data.BffPushToken
import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.model.data.storage.AppPrefs
import io.appmaster.sdk.model.data.storage.DemoPrefs
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.data.storage.UserPrefs
import io.appmaster.sdk.model.interactor.base.INotificationServiceInteractor
import io.appmaster.sdk.util.addBearer
import io.appmaster.sdk.utils.JWTManager
import kotlinx.serialization.internal.ArrayListSerializer

class NotificationServiceInteractor(
    private val api: AppMasterApi,
    val appPrefs: AppPrefs,
    val userPrefs: UserPrefs,
    val environmentPrefs: EnvironmentPrefs,
    val demoPrefs: DemoPrefs
): INotificationServiceInteractor() {

    override val app: AppPrefs get() = appPrefs
    override val bffAppFTokens: String get() = environmentPrefs.bffAppFTokens
    override val environment: EnvironmentPrefs get() = environmentPrefs
    override val firebaseToken: String get() = environmentPrefs.firebaseToken
    override val user: UserPrefs get() = userPrefs
    override val isReceivePushNotifications: Boolean get() = demoPrefs.isReceivePushNotification
    /**
     * Stores the token locally only; nothing is sent to the server until setFirebaseToken runs.
     */
    override fun saveFirebaseToken(token: String) {
        environmentPrefs.firebaseToken = token
    }

    /**
     * Returns the server's push token record after a create or update. Returns null when the token
     * is already cached under the same auth key, or when any step throws.
     */
    override suspend fun setFirebaseToken(
        token: String,
        appVersion: String,
        domain: String,
        _authToken: String
    ): BffPushToken? {
        // These locals shadow the constructor fields, so this method reads and writes stores
        // opened from the SDK realms.
        val environmentPrefs = EnvironmentPrefs(SDK.environmentRealm())
        val demoPrefs = DemoPrefs(SDK.demoRealm())
        val json = SDK.json

        val pushTokenData = BffPushToken(
            pushToken = token,
            build = appVersion,
            os = "android",
        )

        // Cache entries are matched on this bearer string, so a new auth token adds an entry while
        // a known one updates its entry.
        val demoUserKey = "Bearer " + demoPrefs.authToken
        val url = "/api/mobile/device/"
        // The signed JWTs get only the path, while the request goes to the full URL with the
        // domain.
        val urlWithDomain = "$domain$url"

        return try {
            // If the stored cache is not a valid JSON array, decoding throws and the catch returns
            // null before any request is made.
            val bffAppFToken: ArrayList<BffFirebaseToken> = json.decodeFromString(
                ArrayListSerializer(BffFirebaseToken.serializer()),
                environmentPrefs.bffAppFTokens,
            ) as ArrayList<BffFirebaseToken>

            val index =
                bffAppFToken.indexOfFirst { it.key == demoUserKey }

            return if (index != -1) {
                val currentToken = bffAppFToken[index].pushTokenData
                if (currentToken?.pushToken == pushTokenData.pushToken) return null

                // Carries the cached record's server id so that the PUT targets that record.
                pushTokenData.id = currentToken?.id
                val updateRequestJson =
                    json.encodeToString(BffPushToken.serializer(), pushTokenData)
                // Both signatures cover these exact bytes, together with the path, domain and
                // method.
                val updateRequestBytes = updateRequestJson.toByteArray()

                val updateResponse = api.updateFirebaseToken(
                    urlWithDomain,
                    demoUserKey,
                    pushTokenData,
                    JWTManager.createDemoAuthSignJWT(
                        url,
                        demoPrefs.authToken.addBearer(),
                        domain,
                        "PUT",
                        payload = updateRequestBytes
                    ),
                    JWTManager.createClientSignJWT(url, domain, "PUT", updateRequestBytes)
                )

                // The cache is rewritten only after the request returns, so a throwing request
                // leaves it unchanged.
                bffAppFToken[index].domain = domain
                bffAppFToken[index].pushTokenData = updateResponse

                environmentPrefs.bffAppFTokens =
                    json.encodeToString(
                        ArrayListSerializer(BffFirebaseToken.serializer()),
                        bffAppFToken
                    )
                updateResponse
            } else {
                val createRequestJson =
                    json.encodeToString(BffPushToken.serializer(), pushTokenData)
                val createRequestBytes = createRequestJson.toByteArray()

                val response = api.createFirebaseToken(
                    urlWithDomain,
                    demoUserKey,
                    pushTokenData,
                    JWTManager.createDemoAuthSignJWT(
                        url,
                        demoPrefs.authToken.addBearer(),
                        domain,
                        "POST",
                        payload = createRequestBytes
                    ),
                    JWTManager.createClientSignJWT(url, domain, "POST", createRequestBytes)
                )

                // Если слишком много токенов нужно удалить лишние
                if (bffAppFToken.size >= 10) bffAppFToken.removeAt(0)

                // With 10 entries cached, the entry at index 0 was just dropped, so the list holds
                // 10 again after this add.
                bffAppFToken.add(BffFirebaseToken(demoUserKey, domain, demoUserKey, response))
                environmentPrefs.bffAppFTokens =
                    json.encodeToString(
                        ArrayListSerializer(BffFirebaseToken.serializer()),
                        bffAppFToken
                    )
                response
            }
        } catch (exception: Exception) {
            // Network, encoding and decoding failures all end here as null, which is the same
            // result as an unchanged token.
            null
        }
    }
}
