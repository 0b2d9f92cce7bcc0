/*
 * Uploads mobile metrics kept in EnvironmentPrefs as a JSON map from key to MobileMetrics, then
 * writes back whatever was not sent. sendMobileMetrics decodes the stored map and posts each
 * eligible entry to that entry's own domain, with two signed JWTs built over the serialized body.
 * Entries whose call returns without an exception are removed, and saveMobileMetrics then persists
 * the rest. Progress and errors are collected into a log that is returned as the message of an
 * ErrorResponse.
 */
package io.appmaster.sdk.model.interactor

import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.ErrorResponse
import io.appmaster.sdk.entity.MiniMobileMetrics
import io.appmaster.sdk.entity.MobileMetrics
import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.interactor.base.IMobileMetricsWorkerInteractor
import io.appmaster.sdk.utils.JWTManager
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class MobileMetricsWorkerInteractor(private val api: AppMasterApi, val json: Json): IMobileMetricsWorkerInteractor() {

    /**
     * Replaces the whole stored string, so the map passed in becomes the complete pending set.
     */
    private suspend fun saveMobileMetrics(metrics:HashMap<String, MobileMetrics>) {
        with(EnvironmentPrefs(SDK.environmentRealm())) {
            mobileMetrics = json.encodeToString(metrics)
        }
    }


    override suspend fun sendMobileMetrics(): ErrorResponse {

        var log = ""
        // Decoding happens outside any try, so a stored string that is not a valid map throws here
        // before any request is made.
        var storedMetrics: HashMap<String, MobileMetrics> = json.decodeFromString<HashMap<String, MobileMetrics>>(EnvironmentPrefs(SDK.environmentRealm()).mobileMetrics)

        // filter builds a separate list, so removing keys from storedMetrics inside the loop is allowed.
        // Blank keys are never sent and stay stored.
        storedMetrics.keys.filter { it.isNotBlank() }.forEach{key ->
            val metrics = storedMetrics[key]!!
            // Only the inner metrics travel, still under their key, for example {key:
            // MiniMobileMetrics}; the domain, token and appId go in the URL and parameters.
            val body = hashMapOf<String, MiniMobileMetrics>(
                key to storedMetrics[key]!!.metrics
            )
            log += "MMWI: sendMobileMetrics: ${metrics}, body=$body\n"
            // Entries that fail isNotEmpty() are neither sent nor removed, so they stay stored for
            // later runs.
            if(metrics.isNotEmpty()) {
                val url = metrics.domain + "/__mob/metrics/"
                // Both JWTs sign the bytes of this one string.
                val bodyStr = json.encodeToString(body)
                try {
                    api.sendMobileMetrics(
                        url,
                        metrics.authToken,
                        metrics.appId,
                        metrics.appId,
                        body,
                        JWTManager.createDemoAuthSignJWT(
                            "/__mob/metrics/",
                            payload = bodyStr.toByteArray(),
                            hth = metrics.domain
                        ),
                        JWTManager.createClientSignJWT(
                            hth = metrics.domain,
                            htu = "/__mob/metrics/",
                            payload = bodyStr.toByteArray()
                        )
                    ).apply {
                        // The entry is dropped as soon as the call returns, whatever the response
                        // message says.
                        storedMetrics.remove(key)
                        log += "MMWI: sendMobileMetrics: res=${this?.message}\n"
                    }
                } catch (e:Exception){
                    // The entry stays stored for a retry, and the loop moves on to the next key.
                    log += "MMWI: sendMobileMetrics: ERROR=$e\n"
                }
            }
        }
        // The map is written back even when nothing was sent.
        saveMobileMetrics(storedMetrics)
        return ErrorResponse(
            message = log
        )
    }
}
