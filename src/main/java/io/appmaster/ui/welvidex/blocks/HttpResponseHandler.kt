/*
 * Callback for the generic HTTP request block. It copies the response's error, success flag,
 * status code, duration and headers into the block's out-vars and stores the body as "response".
 * When raw bytes arrive, it hands them to the application with StoreResponseBytesKeyAction, which
 * writes the bytes key into "response".
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.companents.BpsHttpResponse
import io.appmaster.sdk.entity.bps.companents.BpsHttpSerializeType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

class HttpResponseHandler(
    private val d : BffBPData,
    private val headers : List<JsonElement>?,
    private val type : BpsHttpSerializeType?,
    private val ca : CoreApplication
) : suspend (BpsHttpResponse) -> Unit {
    override suspend fun invoke(resp: BpsHttpResponse) {
        if (CoreApplication.isShowLogcat()) d.bpBlock.logcat("LOGS", "Block: ${d.bpBlock.funcName}, END, response=${json.encodeToString(resp)}")
        d.setVarOutValue("error", resp.error)
        d.setVarOutValue("success", resp.success)
        d.setVarOutValue("status-code", resp.statusCode)
        d.setVarOutValue("duration", resp.duration.toInt())
        d.setVarOutJsonArrayValue("resp-headers", resp.headers.map { json.encodeToJsonElement(it) })
        // For XML responses the value under XML_ROOT_NAME is unwrapped, so {"xml": {...}} stores
        // only the inner object; without that key the whole body is stored. jsonObject throws if
        // an XML body is not a JSON object.
        resp.body?.apply { if (type?.isXML() == true) d.setVarOutAnyValue("response", this.jsonObject[XML_ROOT_NAME] ?: this) else d.setVarOutAnyValue("response", this) }
        resp.bytes?.let {
            val file = resp.localFile
            ca.onDownloadFile(file, it, StoreResponseBytesKeyAction(d) )
        }
    }
}
