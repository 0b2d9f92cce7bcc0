package io.appmaster.ui.welvidex.blocks

import androidx.media3.extractor.b_2
import blocklog.JsonLogPrefix
import blocklog.MessageLogLine
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsBiometricSources
import io.appmaster.sdk.entity.bps.params.BpsBiometricEncryptParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffBiometricEncryptActionParams
import io.appmaster.sdk.entity.trigger.params.BffCallToActionParams
import io.appmaster.sdk.entity.trigger.params.BffCallToQueryParams
import io.appmaster.sdk.entity.trigger.params.BffClearCacheActionParams
import io.appmaster.sdk.entity.trigger.params.BffClearCacheType
import io.appmaster.sdk.entity.trigger.params.BffQueryParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.BlockClearCache(): BffBPBlock {
   tryExecute(bpBlock)  {
      val screens = getVarInBoolValue("screens")
      val files = getVarInBoolValue("files")

      // A null flag counts as false, and when neither flag is set the type is DEFAULT.
      val params = BffClearCacheActionParams(
         type = if(screens == true && files == true) BffClearCacheType.ALL
         else if(screens == true) BffClearCacheType.SCREENS
         else if(files == true) BffClearCacheType.FILES
         else BffClearCacheType.DEFAULT
      )

      sendActionToCoreApp(BffActionType.CLEAR_CACHE, json.encodeToJsonElement(params))
      if (CoreApplication.isShowLogcat()) {
         val builder = StringBuilder("Block: ")
         logcat(bpBlock, "LOGS", builder.append(JsonLogPrefix.appendFuncJson(this@BlockClearCache, builder, ": END, params=").encodeToString(params)).toString())
      }
   }
   return nextBlock(bpBlock, bp)
}

/**
 * Runs in two phases. Without blockData it validates the inputs, sends the encrypt request and
 * returns an await block. When called again with blockData set, it reads the result and moves on.
 */
suspend fun BlockBiometricEncrypt(bpData: BffBPData): BffBPBlock {
   if (bpData.blockData != null) {
      tryExecute(bpData.bpBlock) {
         // If this yields null, no outputs are written, but the flow still continues to the next
         // block.
         b_2.b(bpData)?.let {
            val params = json.decodeFromJsonElement<BpsBiometricEncryptParams>(it)

            bpData.setVarOutValue("error", params.error)
            bpData.setVarOutValue("success", params.success)
            // encrypted and init_vector are set only when present, so a failed result leaves them
            // unchanged.
            params.encryptedMessage?.cipherText?.let { cipherText ->
               bpData.setVarOutValue("encrypted", cipherText)
            }
            params.encryptedMessage?.initializationVector?.let { initVector ->
               bpData.setVarOutValue("init_vector", initVector)
            }

            if (CoreApplication.isShowLogcat()) {
               val builder = StringBuilder("Block: ")
               logcat(bpData.bpBlock, "LOGS", builder.append(JsonLogPrefix.appendFuncJson(bpData, builder, ", END ASYNC, blockData=").encodeToString(params)).toString())
            }
         }
      }
      return nextBlock(bpData.bpBlock, bpData.bp)
   }

   val authLifetime: Int? = bpData.getVarInIntValue("auth_lifetime")?.toInt()
   val keyName: String? = bpData.getVarInValue("key_name")
   val value: String? = bpData.getVarInValue("value")

   // A blank key or missing value ends the block without sending anything. With both missing the
   // error reads "Requires: keyName, current is null or empty, value, current is null or empty".
   if (keyName.isNullOrBlank() || value == null) {
      val error = "Requires: " +
         (if (keyName.isNullOrBlank()) "keyName, current is null or empty" else "").plus(
            if (value == null)
               ((if (keyName.isNullOrBlank()) ", " else "")).plus("value, current is null or empty")
            else ""
         )
      bpData.setVarOutValue("error", error)
      bpData.setVarOutValue("success", false)

      if (CoreApplication.isShowLogcat())
         logcat(bpData.bpBlock, "LOGS", MessageLogLine.appendFuncMessage(bpData, StringBuilder("Block: "), ", success=false, error=", error))

      return nextBlock(bpData.bpBlock, bpData.bp)
   }

   // A missing, non-numeric or unknown sources value falls back to CODE.
   val sources: BpsBiometricSources = when(bpData.getVarInValue("sources")?.toIntOrNull()) {
      1 -> BpsBiometricSources.FACE_ID
      2 -> BpsBiometricSources.FINGERPRINT
      else -> BpsBiometricSources.CODE
   }

   val params = BffBiometricEncryptActionParams(
      sources, authLifetime, keyName, value, bpData.getCurrentBlockData()
   )

   sendActionToCoreApp(BffActionType.BIOMETRIC_ENCRYPT, json.encodeToJsonElement(params))
   if (CoreApplication.isShowLogcat()) {
      val builder = StringBuilder("Block: ")
      logcat(bpData.bpBlock, "LOGS", builder.append(JsonLogPrefix.appendFuncJson(bpData, builder, ", RUN ASYNC, params=").encodeToString(params)).toString())
   }

   // Returns an await block instead of the next block, so the flow waits for the reply handled in
   // the first branch.
   return BffBPBlock(await = true)
}


suspend fun BffBPData.BlockCallTo(): BffBPBlock {
   tryExecute(bpBlock)  {
      // The query is encoded to JSON before being wrapped, and a missing phone_number is passed as
      // null.
      val params = BffCallToActionParams(BffCallToQueryParams(BffQueryParams(
         type = "static",
         phone_number = getVarInValue("phone_number")
      )).let{ json.encodeToJsonElement(it) })

      sendActionToCoreApp(BffActionType.CALL_TO, json.encodeToJsonElement(params))
      if (CoreApplication.isShowLogcat()) {
         val builder = StringBuilder("Block: ")
         logcat(bpBlock, "LOGS", builder.append(JsonLogPrefix.appendFuncJson(this@BlockCallTo, builder, ": END, params=").encodeToString(params)).toString())
      }
   }
   return nextBlock(bpBlock, bp)
}
