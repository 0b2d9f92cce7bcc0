/*
 * Uploads a byte array as a multipart "file" part to the demo app's /api/_files/ endpoint and
 * returns the API's nullable String result. The target URL and both JWT headers are built from
 * environmentPrefs.demoAppApiUrl, so that preference must be set before calling.
 */
package io.appmaster.sdk.model.interactor

import io.appmaster.sdk.model.data.server.AppMasterApi
import io.appmaster.sdk.model.data.storage.EnvironmentPrefs
import io.appmaster.sdk.model.interactor.base.IUploadFileInteractor
import io.appmaster.sdk.utils.JWTManager
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class UploadFileInteractor(
    api: AppMasterApi,
    environmentPrefs: EnvironmentPrefs
) : IUploadFileInteractor() {
    @JvmField
    val appMasterApi: AppMasterApi = api
    @JvmField
    val environmentPrefs: EnvironmentPrefs = environmentPrefs

    override suspend fun uploadFile(fileName: String, byteArray: ByteArray): String? {
        val requestFile = byteArray.toRequestBody()

        val multipartFile = MultipartBody.Part.createFormData("file", fileName, requestFile)
        val metadata = "File".toRequestBody()

        // The path "/api/_files/" is written out here and again as htu in both JWT calls below, so
        // changing the endpoint means changing all three.
        val demoUrl = environmentPrefs.demoAppApiUrl + "/api/_files/"
        val αnameMetadata = "filename=$fileName"
        // JWTManager gets named arguments, so the differing htu/hth order here and in the next
        // call has no effect.
        val authorization = JWTManager.createDemoAuthSignJWT(
            htu = "/api/_files/",
            hth = environmentPrefs.demoAppApiUrl
        )
        val authAppSign = JWTManager.createClientSignJWT(
            hth = environmentPrefs.demoAppApiUrl,
            htu = "/api/_files/"
        )

        return appMasterApi.uploadFile(demoUrl, αnameMetadata, metadata, multipartFile, authorization, authAppSign)
    }
}
