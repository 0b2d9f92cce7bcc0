/*
 * Runs three network blocks: a file download by URL, a generic HTTP request and a request to a
 * configured endpoint. Each reads its in-vars from the BffBPData receiver, builds a request, hands
 * it to the application's server request interactor with a callback, and returns the next block.
 * Response callbacks write out-vars through printResult, HttpResponseHandler or the byte-storing
 * actions. resolvePathParams fills the ":id" placeholder and gathers the body map, and
 * processRequestStatus turns unauthorized and forbidden codes into application actions.
 */
package io.appmaster.ui.welvidex.blocks

import android.net.Uri
import io.appmaster.sdk.base.toBpsKeyValueString
import io.appmaster.sdk.base.toLocalFile
import io.appmaster.sdk.entity.BffEndpoint
import io.appmaster.sdk.entity.BffRequestMethod
import io.appmaster.sdk.entity.BffRequestType
import io.appmaster.sdk.entity.BffResponseType
import io.appmaster.sdk.entity.BffValueType
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BffBlockVar
import io.appmaster.sdk.entity.bps.BffInternalId
import io.appmaster.sdk.entity.bps.companents.BpsHttpMethod
import io.appmaster.sdk.entity.bps.companents.BpsHttpRequest
import io.appmaster.sdk.entity.bps.companents.BpsHttpSerializeType
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType
import io.appmaster.sdk.entity.widget.LocalFile
import io.appmaster.sdk.util.HttpStatusCode
import io.appmaster.sdk.util.addBearer
import io.appmaster.sdk.utils.ByteArrayCacheManager
import io.appmaster.ui.app.getValue
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.app.trycatch
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getPersistentValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

/**
 * Key that wraps an outgoing XML request body and that HttpResponseHandler unwraps from an XML
 * response body.
 */
const val XML_ROOT_NAME = "xml"

/**
 * Download file by URL.
 * After the download the LocalFile is written to the out variable "file".
 */
suspend fun BffBPData.BlockDownloadFileByURL() : BffBPBlock? {
    val d = this
    try {
        // Without an application instance, or below without a "url" in-var, the block sends
        // nothing and moves on.
        val ca = CoreApplication.INSTANCE ?: return d.bpBlock.nextBlock(d.bp)
        // Only the bytes reach an out-var: when non-null they go to onDownloadFile with
        // SaveDownloadedFileAction, which writes "file"; the success flag, status code and error
        // are only logged.
        ca.serverRequestInteractor?.downloadFileByUrl(
            imageUrl = d.getVarInValue("url") ?: return d.bpBlock.nextBlock(d.bp),
            callback = { isSuccessful, statusCode, file, bytes, error ->
                if (CoreApplication.isShowLogcat()) d.bpBlock.logcat("LOGS", "Block: ${d.bpBlock.funcName}, Response: isSuccessful=$isSuccessful, statusCode=$statusCode, error=$error, body=$file, data=$bytes")
                bytes?.let { ca.onDownloadFile(file, it, SaveDownloadedFileAction(d)) }
            }
        )
    }
    catch (e : Exception) {
        // Errors are only logged; no out-var is written and the flow still continues to the next
        // block.
        Napier.logcat("LOGS", "ERROR, Block: type=" + d.bpBlock.type + ", funcName=" + d.bpBlock.funcName + ", message=" + e, BffWriteLogType.ERROR)
    }
    return d.bpBlock.nextBlock(d.bp)
}

/**
 * Executes http request.
 */
suspend fun BffBPData.BlockHttpRequest() : BffBPBlock? {
    val d = this
    try {
        val ca = CoreApplication.INSTANCE ?: return d.bpBlock.nextBlock(d.bp)

        // Headers and query params come from JSON arrays; entries that don't convert to key/value
        // pairs are dropped by mapNotNull.
        val headers = d.getVarInJsonArrayValue("headers")
        val queryParams = d.getVarInJsonArrayValue("query-params")
        var body = d.getVarInNamespaceJson("body")
        val type = d.getVarInRelevantType("body")
        // Content types are matched by jsonName; an absent or unknown name gives null.
        val reqSerializeType = d.getVarInValue("req-content-type").let { str -> BpsHttpSerializeType.values().firstOrNull { it.jsonName == str } }
        val respSerializeType = d.getVarInValue("resp-content-type").let { str -> BpsHttpSerializeType.values().firstOrNull { it.jsonName == str } }
        // Model of the body's declared type, used only to name the XML wrapper element.
        val model = CoreApplication.INSTANCE?.appSettings?.models?.get(type?.modelId)

        //Preparing URL for request
        val uri = Uri.parse(d.getVarInValue("reg")).buildUpon()
        // appendQueryParameter percent-encodes each key and value; a pair whose reading or
        // appending throws is skipped and the rest are still added.
        if (queryParams != null) {
            //Add query params
            queryParams.mapNotNull { it.toBpsKeyValueString(json) }.forEach {
                try {
                    val key = it.getKey()
                    val value = it.getValue()
                    uri.appendQueryParameter(key, value)
                } catch (e: Exception) {
                }
            }
        }
        val reg = uri.build().toString()
        // An absent or unknown method name leaves the method null, passed on as is.
        val method = d.getVarInValue("method").let { str -> BpsHttpMethod.values().firstOrNull { it.jsonName == str } }

        //Prepare HttpRequest for sending it to HttpRequester
        val request = BpsHttpRequest(
                _method = method,
                _url = reg,
                _headers = headers?.mapNotNull { it.toBpsKeyValueString(json) },
                _body = body?.let {
                    // XML bodies are wrapped twice: with model name "User", {"a":1} becomes
                    // {"xml":{"User":{"a":1}}}; without a model a fixed name is used instead.
                    when (reqSerializeType?.isXML() == true) {
                        true -> json.encodeToJsonElement(hashMapOf(XML_ROOT_NAME to hashMapOf((model?.name ?: "test") to it )))
                        else -> it
                    }
                },
                _serializeRequestBody = reqSerializeType,
                _deserializeResponseBody = respSerializeType,
                _verifySsl = d.getVarInBoolValue("verify_ssl"),
                _timeout = d.getVarInIntValue("timeout"),
                _followRedirect = d.getVarInBoolValue("follow_redirect"),
        )
        //Sending prepared HttpRequest
        if (CoreApplication.isShowLogcat()) d.bpBlock.logcat("LOGS", "Block: ${d.bpBlock.funcName}, RUN, URL=$reg, request=${json.encodeToString(request)}")
        // Response out-vars are written by HttpResponseHandler under names without an underscore
        // ("error", "success"), unlike the "_error" and "_success" written below on failure.
        ca.serverRequestInteractor?.httpRequest(request,HttpResponseHandler(d, headers, respSerializeType, ca))
    }
    catch (e : Exception) {
        Napier.logcat("LOGS", "ERROR, Block: type=" + d.bpBlock.type + ", funcName=" + d.bpBlock.funcName + ", message=" + e, BffWriteLogType.ERROR)
        d.setVarOutValue("_error", e.toString())
        d.setVarOutValue("_success", false)
    }
    return d.bpBlock.nextBlock(d.bp)
}


suspend fun BffBPData.BlockServerRequest() : BffBPBlock? {
    val d = this
    try {
        // A missing application, requester or endpoint skips the block without writing any
        // out-var.
        val ca = CoreApplication.INSTANCE ?: return d.bpBlock.nextBlock(d.bp)
        val requester = ca.serverRequestInteractor ?: return d.bpBlock.nextBlock(d.bp)
        val requestData = ca.serverRequestData
        // The token is set on the application's shared request data object, so later requests
        // through it carry this value; an absent token becomes an empty string before addBearer.
        requestData.authToken = getPersistentValue("auth_token").orEmpty().addBearer()
        //Work on a copy so that the block's own endpoint stays unchanged
        val ep = d.bpBlock.ep?.copy() ?: return d.bpBlock.nextBlock(d.bp)
        when {
            else -> {
                //resolve path params and build requestBody
                val pair = resolvePathParams(d.bpBlock.varsIn, d, ep.path)
                // resolvePathParams yields the path with ":id" filled in and a body map of every
                // in-var holding JSON; only the non-multipart body methods below send that map.
                ep.path = pair.first
                ep.cs = d.bpBlock.cs
                ep.enc = d.bpBlock.enc
                val requestBody = pair.second
                // The log prints a copy with the token replaced, so the shared request data itself
                // is not altered.
                if (CoreApplication.isShowLogcat()) d.bpBlock.logcat("LOGS", "Block: ${d.bpBlock.funcName}, cs=${d.bpBlock.cs}, enc=${d.bpBlock.enc}, " +
                            " endpoint=${json.encodeToString(ep)}, body=$requestBody, requestData=${json.encodeToString(requestData.copy(authToken = "<hidden>"))}"
                )
                //call request to server by method
                when (ep.method) {
                    BffRequestMethod.GET -> {
                        //Append var in to URI if request method - get
                        val queryParamList = mutableListOf<String>()
                        // GET sends no body: every in-var with a set id, other than the base
                        // internal ones, becomes a query parameter.
                        val appendVarsIn = d.bpBlock.varsIn.filter { it.value.id != null && !BffInternalId.SERVER_REQUEST_BASE_IN_INTERNAL_IDS.contains(it.key) }
                        for (vIn in appendVarsIn) {
                            val key = vIn.key
                            val value = vIn.value
                            when {
                                // "_with" holds a JSON list of ints; each becomes its own pair
                                // without encoding, so "[1,2]" gives "_with=1&_with=2".
                                key == "_with" -> {
                                    d.getVarInValue(key)?.let { json.decodeFromString<List<Int>>(it) }?.forEach {
                                        queryParamList.add("$key=$it")
                                    }
                                }
                                // Array vars repeat the key once per element that has a value;
                                // elements without one are dropped.
                                value.valueType == BffValueType.ARRAY -> {
                                    d.getVarInNamespaceArray(key)?.forEach { b ->
                                        b.getValue()?.let { queryParamList.add("$key=${Uri.encode(it)}") }
                                    }
                                }
                                else -> d.getVarInValue(key)?.let { queryParamList.add("$key=${Uri.encode(it)}") }
                            }
                        }
                        if (queryParamList.any()) {
                            // Values are percent-encoded and joined with "&". "/users" with a=1
                            // and b=x becomes "/users?a=1&b=x".
                            ep.path += "?${queryParamList.joinToString("&")}"
                            if (CoreApplication.isShowLogcat()) d.bpBlock.logcat("LOGS", "Block: GET ${d.bpBlock.funcName}, path=${ep.path}")
                        }
                        // File responses store the bytes via StoreDownloadBytesKeyAction into
                        // "bytes", using an empty LocalFile when none came back; printResult then
                        // gets no body, so only the status out-vars are written.
                        if (ep.requestType == BffRequestType.FORM && ep.responseType == BffResponseType.RENDER_FILE) {
                            //File response: store the received bytes before writing the result
                            requester.getFileServerRequest(endpoint = ep, serverRequestData = requestData, callback = { isSuccess, code, bytes, file, error ->
                                bytes?.let { ca.onDownloadFile(file ?: LocalFile(), it, StoreDownloadBytesKeyAction(d)) }
                                printResult(d, isSuccess, code, error, null)
                                processRequestStatus(code, ep)
                            })
                        } else {
                            requester.getServerRequest(endpoint = ep, serverRequestData = requestData, callback = { isSuccess, code, body, error ->
                                printResult(d, isSuccess, code, error, body)
                                processRequestStatus(code, ep)
                            })
                        }
                    }
                    // Any body method other than multipart POST sends the in-var map from
                    // resolvePathParams as its body.
                    BffRequestMethod.POST, BffRequestMethod.PUT, BffRequestMethod.DELETE, BffRequestMethod.PATCH -> {
                        when {
                            // Multipart POST needs the "file" in-var; without it no request is
                            // sent and no out-var is written. The bytes to upload are read back
                            // from ByteArrayCacheManager by the file's bytes key.
                            ep.method == BffRequestMethod.POST && ep.requestType == BffRequestType.MULTIPART_FORM -> {
                                d.getVarInValue("file")?.let {
                                    val file = it.toLocalFile(json) ?: LocalFile()
                                    //Getting body from cache before sending
                                    file.byteArray = ByteArrayCacheManager.getCachedByteArray(file.bytesKey)
                                    requester.postMultipartServerRequest(endpoint = ep, serverRequestData = requestData, file = file,
                                            callback = { isSuccess, code, body, error ->
                                                printResult(d, isSuccess, code, error, body)
                                                processRequestStatus(code, ep)
                                            })
                                }
                            }
                            else -> requester.serverRequestWithBody(
                                endpoint = ep, serverRequestData = requestData, body = requestBody,
                                callback = { isSuccess, code, body, error ->
                                    printResult(d, isSuccess, code, error, body)
                                    processRequestStatus(code, ep)
                                }
                            )
                        }
                    }
                    else -> {
                        // An endpoint method outside the handled ones writes an error without
                        // sending any request.
                        d.setVarOutValue("_error", "Unknown REST Method")
                        d.setVarOutValue("_success", "false")
                    }
                }
            }
        }
    }
    catch (e : Exception) {
        // Errors are logged, stored in "_error" and "_success", and passed to
        // recordFirebaseException before the flow continues to the next block.
        Napier.logcat("LOGS", "ERROR, Block: type=" + d.bpBlock.type + ", funcName=" + d.bpBlock.funcName + ", message=" + e, BffWriteLogType.ERROR)
        d.setVarOutValue("_error", e.toString())
        d.setVarOutValue("_success", false)
        recordFirebaseException(e)
    }
    return d.bpBlock.nextBlock(d.bp)
}


/**
 * Walks the in-vars in map order, skipping "ep_id" and those with no JSON value. An "id" var with
 * a value, or a MODEL var's "id" field, replaces every ":id" in the path; once replaced, later
 * vars find nothing to replace, so the first match wins. With path "/users/:id" and a model
 * {"id":5}, the result is "/users/5". Every var that isn't skipped, the id ones included, is also
 * put in the body map under its key.
 */
fun resolvePathParams(varsIn : Map<String,BffBlockVar>, d : BffBPData, path : String) : Pair<String, HashMap<String, JsonElement>> {

    var path1 = path
    val requestBody = HashMap<String, JsonElement>()
    varsIn.forEach {
        if (it.key == "ep_id") return@forEach
        val je = d.getVarInNamespaceJson(it.key) ?: return@forEach
        when {
            it.key == "id" && je.getValue() != null -> path1 = path1.replace(":id", je.getValue()!! )
            it.value.valueType == BffValueType.MODEL -> {
                trycatch { path1 = path1.replace(":id", je.jsonObject["id"]?.toString() ?: return@trycatch)
                }
            }
        }
        requestBody[it.key] = je
    }
    return Pair(path1, requestBody)
}

/**
 * Write log about response and store the response values to the out variables
 */
private suspend fun printResult(d : BffBPData, isSuccess : Boolean, code : Int,error : String?, body : JsonElement?) {
    if (CoreApplication.isShowLogcat()) d.bpBlock.logcat("LOGS", "Block: ${d.bpBlock.funcName}, Response: isSuccessful=$isSuccess, statusCode=$code, body=$body, error=$error")
    // Copies each top-level body field whose name matches a non-base out-var key; out-vars with no
    // matching field keep their old values. The body must be a JSON object, as jsonObject throws
    // otherwise.
    body?.let { b ->
        val varsOutIds = d.bpBlock.varsOut.filter { it.key !in BffInternalId.SERVER_REQUEST_BASE_OUT_INTERNAL_IDS }.map { it.key }
        varsOutIds.forEach { f ->
            b.jsonObject[f]?.let { je ->
                d.setVarOutAnyValue(f,je)
            }
        }
    }
    // "_error" is written only when an error is given, so an earlier value stays on success;
    // "_success" and "_httpcode" are always written.
    error?.run {d.setVarOutValue("_error", this) }
    d.setVarOutValue("_success", isSuccess)
    d.setVarOutValue("_httpcode", code)
}

/**
 * Unauthorized and forbidden codes send the matching application action with the endpoint encoded
 * as JSON; every other code is ignored.
 */
private suspend fun processRequestStatus(code : Int, ep : BffEndpoint) {
    when (code) {
        HttpStatusCode.unauthorized.value -> sendActionToCoreApp(BffActionType.EXECUTE_ON_AUTH_REQUIRED, json.encodeToJsonElement(ep))
        HttpStatusCode.forbidden.value -> sendActionToCoreApp(BffActionType.EXECUTE_ON_FORBIDDEN, json.encodeToJsonElement(ep))
        else -> {
        }
    }
}
