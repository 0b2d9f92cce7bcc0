package io.appmaster.ui.welvidex.blocks

import app.welvidex.CursorTransportMapper
import app.welvidex.FuncStringAppender
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffCallToActionParams
import io.appmaster.sdk.entity.trigger.params.BffComposeEmailQueryParams
import io.appmaster.sdk.entity.trigger.params.BffComposeSmsQueryParams
import io.appmaster.sdk.entity.trigger.params.BffCopyToClipboardQueryParams
import io.appmaster.sdk.entity.trigger.params.BffQueryParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.getVarInScreenType
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import com.google.android.gms.internal.measurement.f_2

// Block functions that close a screen, compose an email or SMS, and copy text to the clipboard.
suspend fun BffBPData.BlockCloseScreen(): BffBPBlock? {
    bpBlock.tryExecute {
        val componentType = getVarInScreenType("screen", bpBlock)
        val screenID = this.getVarInValue("screen")

        // The action id is the wall-clock time in milliseconds as decimal text. A null component
        // type is sent as an empty string rather than null.
        val action = BffAction(System.currentTimeMillis().toString(), screenID, componentType ?: "", BffActionType.CLOSE)
        CoreApplication.sendActionAsync(action)

        // This is set once the close action has been handed off without throwing, not once the
        // screen has actually closed.
        this.setVarOutValue("success", true)
        // The log message is only built when logcat output is on, so blocks with logging off pay
        // no formatting cost.
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            FuncStringAppender.appendFuncStrings(this, builder, ": componentType=", componentType, ", screenID=")
            bpBlock.logcat("LOGS", f_2.c(builder, screenID, ", END"))
        }
    }
    // This is reached only once tryExecute has returned.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockComposeEmail(): BffBPBlock? {
    bpBlock.tryExecute {
        // Both inputs are sent as "static" params. The JSON sent to the core app nests them inside
        // the call-to-action params.
        val p_subject = BffQueryParams(type = "static", value = this.getVarInValue("subject"))
        val p_email = BffQueryParams(type = "static", value = this.getVarInValue("to"))
        // The constructor takes the recipient first and the subject second, the reverse of the
        // order the locals are built in.
        val queryParams = BffComposeEmailQueryParams(p_email, p_subject)

        // The query params are converted to a JSON element, not a string, so they nest as an
        // object inside the outer params.
        val queryParamsString = json.encodeToJsonElement(BffComposeEmailQueryParams.serializer(), queryParams)
        val params = BffCallToActionParams(queryParamsString)
        sendActionToCoreApp(BffActionType.COMPOSE_EMAIL, json.encodeToJsonElement(BffCallToActionParams.serializer(), params))
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            val message = builder.append(
                CursorTransportMapper.appendFuncJson(this, builder, ": END, params=")
                    .encodeToString(BffCallToActionParams.serializer(), params)
            ).toString()
            bpBlock.logcat("LOGS", message)
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockComposeSms(): BffBPBlock? {
    bpBlock.tryExecute {
        val p_phoneNumber = BffQueryParams(type = "static", value = this.getVarInValue("phone_number"))
        val p_body = BffQueryParams(type = "static", value = this.getVarInValue("body"))

        // The phone number comes first and the body second, matching the constructor's order.
        val queryParams = BffComposeSmsQueryParams(p_phoneNumber, p_body)
        val queryParamsString = json.encodeToJsonElement(BffComposeSmsQueryParams.serializer(), queryParams)
        val params = BffCallToActionParams(queryParamsString)
        sendActionToCoreApp(BffActionType.COMPOSE_SMS, json.encodeToJsonElement(BffCallToActionParams.serializer(), params))
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            val message = builder.append(
                CursorTransportMapper.appendFuncJson(this, builder, ": END, params=")
                    .encodeToString(BffCallToActionParams.serializer(), params)
            ).toString()
            bpBlock.logcat("LOGS", message)
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockCopyToClipboard(): BffBPBlock? {
    bpBlock.tryExecute {
        val p_text = BffQueryParams(type = "static", value = this.getVarInValue("text"))

        val queryParams = BffCopyToClipboardQueryParams(p_text)
        val queryParamsString = json.encodeToJsonElement(BffCopyToClipboardQueryParams.serializer(), queryParams)
        val params = BffCallToActionParams(queryParamsString)
        sendActionToCoreApp(BffActionType.COPY_TO_CLIPBOARD, json.encodeToJsonElement(BffCallToActionParams.serializer(), params))
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            val message = builder.append(
                CursorTransportMapper.appendFuncJson(this, builder, ": END, params=")
                    .encodeToString(BffCallToActionParams.serializer(), params)
            ).toString()
            bpBlock.logcat("LOGS", message)
        }
    }
    return bpBlock.nextBlock(bp)
}
