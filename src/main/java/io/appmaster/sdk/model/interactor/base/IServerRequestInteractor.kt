/*
 * Declares the server-request operations as abstract suspend functions that report results through
 * callbacks instead of return values. Most callbacks are themselves suspend and receive a success
 * flag, an HTTP code, a JSON body or null, and an error text or null. The two `serverRequest`
 * overloads address the endpoint by an `Int` and take plain, non-suspend callbacks. `httpRequest`
 * is the only member that works with `BpsHttpRequest` and `BpsHttpResponse`.
 */
package io.appmaster.sdk.model.interactor.base

import io.appmaster.sdk.entity.BffEndpoint
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.sdk.entity.bps.companents.BpsHttpRequest
import io.appmaster.sdk.entity.bps.companents.BpsHttpResponse
import io.appmaster.sdk.entity.form.FormData
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.model.data.server.AppMasterApi
import kotlinx.serialization.json.JsonElement

abstract class IServerRequestInteractor {
    /**
     * Reports only the response code, with no body and no success flag.
     */
    abstract suspend fun serverRequest(
        endpoint: Int,
        callback: (
            code: Int,
        ) -> Unit)
    /**
     * Overload that also sends `FormData` as query parameters and passes the body before the code;
     * the body is non-null, so implementations must supply a `JsonElement` even on failure.
     */
    abstract suspend fun serverRequest(
        endpoint: Int,
        queryParams: FormData,
        callback: (
            responseBody: JsonElement,
            responseCode: Int,
        ) -> Unit)

    /**
     * Unlike the endpoint-based calls, the caller supplies the `AppMasterApi` instance, so the
     * request goes through whatever client that instance was built with.
     */
    abstract suspend fun getSystemStatus(
        api: AppMasterApi,
        serverRequestData: BffServerRequestData,
        callback: suspend (
            success: Boolean,
            code: Int,
            el: JsonElement?,
            errorResp: String?,
        ) -> Unit)

    abstract suspend fun getServerRequest(
        endpoint: BffEndpoint,
        serverRequestData: BffServerRequestData,
        callback: suspend (
            success: Boolean,
            code: Int,
            el: JsonElement?,
            errorResp: String?,
        ) -> Unit)

    /**
     * Sends `file` as a multipart body; its callback has the same four fields as
     * `getServerRequest`.
     */
    abstract suspend fun postMultipartServerRequest(
        endpoint: BffEndpoint,
        serverRequestData: BffServerRequestData,
        file: LocalFile,
        callback: suspend (
            success: Boolean,
            code: Int,
            el: JsonElement?,
            errorResp: String?,
        ) -> Unit)

    /**
     * The body is a map from field name to JSON value.
     */
    abstract suspend fun serverRequestWithBody(
        endpoint: BffEndpoint,
        serverRequestData: BffServerRequestData,
        body: HashMap<String, JsonElement>,
        callback: suspend (
            success: Boolean,
            code: Int,
            el: JsonElement?,
            errorResp: String?,
        ) -> Unit)

    /**
     * Both the raw bytes and the `LocalFile` are nullable, so a callback must handle either one
     * being absent.
     */
    abstract suspend fun getFileServerRequest(
        endpoint: BffEndpoint,
        serverRequestData: BffServerRequestData,
        callback: suspend (
            success: Boolean,
            code: Int,
            image: ByteArray?,
            localFile: LocalFile?,
            errorResp: String?,
        ) -> Unit)

    /**
     * Загружает файл по полному URL адресу.
     *
     * @param imageUrl - ссылка на изображение
     *
     * @param callback - callback при завершение запроса
     */
    abstract suspend fun downloadFileByUrl(
        imageUrl: String,
        callback: suspend (
            success: Boolean,
            code: Int,
            localFile: LocalFile,
            byteArray: ByteArray?,
            errorResp: String?,
        ) -> Unit)

    /**
     * The whole response, status included, arrives as one `BpsHttpResponse`.
     */
    abstract suspend fun httpRequest(
        request: BpsHttpRequest,
        callback: suspend (
            response: BpsHttpResponse,
        ) -> Unit)
}
