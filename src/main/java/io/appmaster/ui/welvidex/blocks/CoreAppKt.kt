/*
 * Runs the core-app blocks of a business process. Each suspend function reads input variables from
 * a BffBPData, does one task on the device or sends a typed action to the core app, writes output
 * variables, and returns the block to run next. Single-phase blocks wrap their work in tryExecute
 * and end with nextBlock. Two-phase blocks run twice. With no blockData they send an action
 * carrying currentBlockData and return BffBPBlock(isAsyncRunBlock = true) so the process waits.
 * When called again with blockData holding the core app's answer, they decode it into output
 * variables and move on. Log lines are built only while CoreApplication.isShowLogcat() is true.
 */
package io.appmaster.ui.welvidex.blocks

import android.os.Build
import app.welvidex.TsExtractorsFactory
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffAddContactQueryParams
import io.appmaster.sdk.entity.trigger.params.BffCallToActionParams
import io.appmaster.sdk.entity.trigger.params.BffQueryParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.recordFirebaseException
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.encodeToJsonElement
import io.appmaster.sdk.entity.bps.BpsEncryptedMessage
import io.appmaster.sdk.entity.bps.companents.BpsBiometricSources
import io.appmaster.sdk.entity.bps.params.BpsBiometricAuthParams
import io.appmaster.sdk.entity.bps.params.BpsBiometricDecryptParams
import io.appmaster.sdk.entity.trigger.params.BffBiometricAuthActionParams
import io.appmaster.sdk.entity.trigger.params.BffBiometricDecryptActionParams
import kotlinx.serialization.json.decodeFromJsonElement
import io.appmaster.sdk.entity.bps.params.BpsBiometricEncryptParams
import io.appmaster.sdk.entity.trigger.params.BffBiometricEncryptActionParams
import io.appmaster.sdk.entity.trigger.params.BffCallToQueryParams
import io.appmaster.sdk.entity.trigger.params.BffClearCacheActionParams
import io.appmaster.sdk.entity.trigger.params.BffClearCacheType
import app.welvidex.CursorTransportMapper
import app.welvidex.FuncStringAppender
import io.appmaster.sdk.entity.trigger.BffAction
import io.appmaster.sdk.entity.trigger.params.BffComposeEmailQueryParams
import io.appmaster.sdk.entity.trigger.params.BffComposeSmsQueryParams
import io.appmaster.sdk.entity.trigger.params.BffCopyToClipboardQueryParams
import io.appmaster.ui.welvidex.utils.getVarInScreenType
import androidx.core.content.pm.ShortcutManagerCompat
import io.appmaster.sdk.entity.bps.companents.BpsAppShortcut
import io.appmaster.sdk.entity.bps.params.BpsCurrentLocationParams
import io.appmaster.sdk.entity.trigger.params.BffGetCurrentGeoPositionActionParams
import io.appmaster.ui.welvidex.utils.getPersistentValue
import io.appmaster.sdk.entity.bps.params.BpsGetNetworkTypeParams
import io.appmaster.sdk.entity.bps.params.BpsGetPushTokenResultParams
import io.appmaster.sdk.entity.bps.params.BpsOfflineModeResultParams
import io.appmaster.sdk.entity.trigger.params.BffCurrentBlockActionParams
import io.appmaster.sdk.entity.trigger.params.BffGetNetworkTypeActionParams
import io.appmaster.sdk.entity.trigger.params.BffOfflineModeActionParams
import kotlinx.serialization.json.JsonElement
import io.appmaster.sdk.entity.trigger.params.BffPrefetchActionParams
import io.appmaster.ui.welvidex.utils.removePersistentRealmValue
import android.content.Intent
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.graphics.drawable.IconCompat
import io.appmaster.ui.welvidex.utils.setPersistentRealmValue
import io.appmaster.ui.component.convertFontAwesomeToBitmapForAppShortcut
import io.appmaster.ui.util.toComposeColor
import io.github.aakira.napier.Napier
import io.appmaster.sdk.entity.bps.companents.BpsOfflineMode
import io.appmaster.sdk.entity.bps.companents.BpsScreenOrientation
import io.appmaster.sdk.entity.trigger.params.BffScreenOrientationActionParams
import kotlinx.coroutines.launch
import io.appmaster.sdk.entity.trigger.params.BffLocalNotificationActionParams
import io.appmaster.sdk.entity.trigger.params.BffShareTextQueryParams

/**
 * Builds five static query params in the constructor order name, phone_number, email, position,
 * company, and encodes them to a JsonElement. It wraps that in BffCallToActionParams and encodes
 * the wrapper again before sending ADD_CONTACT, so the payload nests the encoded query inside the
 * action params. Null inputs pass through as null values. The function returns the next block
 * rather than the async marker, so the process never waits for an answer to this action.
 */
suspend fun BffBPData.BlockAddContact(): BffBPBlock? {
    bpBlock.tryExecute {
        val params = BffCallToActionParams(json.encodeToJsonElement(BffAddContactQueryParams(BffQueryParams("static", value = getVarInValue("name")), BffQueryParams("static", value = getVarInValue("phone_number")), BffQueryParams("static", value = getVarInValue("email")), BffQueryParams("static", value = getVarInValue("position")), BffQueryParams("static", value = getVarInValue("company")))))
        sendActionToCoreApp(BffActionType.ADD_CONTACT, json.encodeToJsonElement(params))
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.name}: END, params=${json.encodeToString(params)}")
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Copies android.os.Build constants into one output variable per key. This runs outside
 * tryExecute, so an exception from these calls is not caught by it. Every value is written as
 * text, including numbers such as api_level.
 */
suspend fun BffBPData.BlockAndroidDeviceInfo(): BffBPBlock? {
    setVarOutValue("brand", Build.BRAND)
    setVarOutValue("bootloader", Build.BOOTLOADER)
    setVarOutValue("device", Build.DEVICE)
    setVarOutValue("build_fingerprint", Build.FINGERPRINT)
    setVarOutValue("hardware", Build.HARDWARE)
    setVarOutValue("host", Build.HOST)
    setVarOutValue("build_id", Build.ID)
    setVarOutValue("manufacturer", Build.MANUFACTURER)
    setVarOutValue("model", Build.MODEL)
    // ODM_SKU and SKU exist only from API 31 (VERSION_CODES.S), so on older devices both variables
    // get the text "unknown" instead of reading a missing field.
    setVarOutValue("odm_sku", if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.ODM_SKU else "unknown")
    setVarOutValue("product", Build.PRODUCT)
    setVarOutValue("serial", Build.SERIAL)
    setVarOutValue("sku", if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.SKU else "unknown")
    // Build.TIME is milliseconds since the epoch, written here as its decimal string.
    setVarOutValue("build_time", Build.TIME.toString())
    // Screen values come from the application's display metrics. For example, widthPixels 1080 and
    // heightPixels 2400 give screen_size "1080x2400". screen_resolution is always "unknown". When
    // CoreApplication.INSTANCE is null, none of the three screen variables is written.
    CoreApplication.INSTANCE?.let {
        val displayMetrics = it.requireContext().resources.displayMetrics
        setVarOutValue("screen_size", "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}")
        setVarOutValue("screen_dpi", "${displayMetrics.densityDpi}")
        setVarOutValue("screen_resolution", "unknown")
    }
    setVarOutValue("api_level", Build.VERSION.SDK_INT.toString())
    setVarOutValue("os", "android")
    // Maps the API level to a display name. For example, SDK_INT 33 gives "Android 13", while 20
    // or 35 give "UNKNOWN". An exception thrown while writing os_version is passed to
    // recordFirebaseException and does not stop the block, so bundle_id and the installation id
    // are still handled afterwards.
    try {
        setVarOutValue("os_version", when (Build.VERSION.SDK_INT) {
            21 -> "Android Lollipop, 5.0"
            22 -> "Android Lollipop, 5.1.1"
            23 -> "Android Marshmallow, 6.0.1"
            24 -> "Android Nougat, 7.0"
            25 -> "Android Nougat, 7.1.2"
            26 -> "Android Oreo, 8.0"
            27 -> "Android Oreo, 8.1"
            28 -> "Android Pie"
            29 -> "Android 10"
            30 -> "Android 11"
            31 -> "Android 12"
            32 -> "Android 12L"
            33 -> "Android 13"
            34 -> "Android 14"
            else -> "UNKNOWN"
        })
    } catch (e: Exception) {
        recordFirebaseException(e)
    }
    // bundle_id is left unwritten when there is no instance, no appSettings or no androidBundleId.
    CoreApplication.INSTANCE?.appSettings?.androidBundleId?.also { setVarOutValue("bundle_id", it) }
    // The async call is awaited at once inside coroutineScope, so the block suspends until
    // SetInstallationIdAsync has finished. Its work is therefore complete before the next block is
    // returned.
    coroutineScope { async { SetInstallationIdAsync(this@BlockAndroidDeviceInfo) }.await() }
    if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.name}: END")
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockAndroidSetStatusBarColor(): BffBPBlock? {
    bpBlock.tryExecute {
        // Runs SetStatusBarColorAsync on Dispatchers.Main and suspends until it returns. No
        // core-app answer is expected, so the process goes straight to the next block.
        withContext(Dispatchers.Main) { SetStatusBarColorAsync(this@BlockAndroidSetStatusBarColor) }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Runs in two phases. The first call, with blockData null, sends BIOMETRIC_AUTH with the chosen
 * source and currentBlockData, then returns the async marker. The second call receives the core
 * app's answer in blockData and reads its "result" entry into error and success. If "result" is
 * absent, no output variable is written, but the process still moves on.
 */
suspend fun BffBPData.BlockBiometricAuth(): BffBPBlock? {
    when (this.blockData) {
        null -> {// RUN ASYNC
            bpBlock.tryExecute {// RUN ASYNC
                // The sources input is parsed as an integer. "1" selects FACE_ID and "2" selects
                // FINGERPRINT. Anything else, including null, "0", "3" or non-numeric text, falls
                // back to CODE.
                val sources: BpsBiometricSources = when (getVarInValue("sources")?.toIntOrNull()) {
                    1 -> BpsBiometricSources.FACE_ID
                    2 -> BpsBiometricSources.FINGERPRINT
                    else -> BpsBiometricSources.CODE
                }

                // currentBlockData is sent with the request, as in every two-phase block in this
                // set. The second phase runs only when blockData comes back for this block.
                val biometricAuthParams = BffBiometricAuthActionParams(
                    _source = sources,
                    _blockData = currentBlockData
                )

                sendActionToCoreApp(
                    action = BffActionType.BIOMETRIC_AUTH,
                    params = json.encodeToJsonElement(biometricAuthParams)
                )

                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat(
                        "LOGS", "Block: ${encodeFuncJson(", RUN ASYNC, params=")
                                + json.encodeToString(biometricAuthParams)}"
                    )
                }
            }

            // stay in the block until the async result arrives
            return BffBPBlock(isAsyncRunBlock = true)
        }

        else -> {// END ASYNC
            // This branch runs only when blockData is non-null, so the !! cannot fail here. A
            // decoding error in the "result" entry is raised inside tryExecute.
            bpBlock.tryExecute {// END ASYNC
                (this.blockData!!["result"])?.let { encodedParams ->
                    val params = json.decodeFromJsonElement<BpsBiometricAuthParams>(encodedParams)

                    /* OUT VARS */
                    setVarOutValue("error", params.error)
                    setVarOutValue("success", params.success)

                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat(
                            "LOGS", "Block: ${encodeFuncJson(", END ASYNC, blockData=")
                                    + json.encodeToString(params)}"
                        )
                    }
                }
            }
        }
    }

    // exit from block
    return bpBlock.nextBlock(bp)
}

/**
 * Validates its inputs before sending anything. If key_name is null or blank, or encrypted or
 * init_vector is missing, the block writes error and success=false and goes straight to the next
 * block without contacting the core app. Valid inputs are sent as BIOMETRIC_DECRYPT and the block
 * waits. The answer's "result" entry then fills error, success and value.
 */
suspend fun BffBPData.BlockBiometricDecrypt(): BffBPBlock? {
    when (this.blockData) {
        null -> {// RUN ASYNC
            // auth_lifetime is optional. A missing value stays null and is sent as null in the
            // action.
            val authLifetime: Int? = getVarInIntValue("auth_lifetime")?.toInt()
            val keyName: String? = getVarInValue("key_name")
            val encrypted: ByteArray? = getVarInByteArrayValue("encrypted")
            val initVector: ByteArray? = getVarInByteArrayValue("init_vector")

            // Each missing item adds its own clause to the error text. For example, key_name null,
            // encrypted null and init_vector present give "Requires: keyName, current is null or
            // empty, encrypted, current is null or empty".
            when {
                (keyName.isNullOrBlank() || encrypted == null || initVector == null) -> {
                    /* OUT VARS */
                    val error = "Requires: " +
                            (if (keyName == null) "keyName, current is null or empty" else "") +
                            (if (encrypted == null) ", encrypted, current is null or empty" else "") +
                            (if (initVector == null) ", initVector, current is null or empty" else "")
                    setVarOutValue("error", error)
                    setVarOutValue("success", false)

                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat(
                            "LOGS", "Block: ${encodeFuncMessage(", success=false, error=", error)}"
                        )
                    }
                }

                else -> {
                    // Uses the same sources mapping as BlockBiometricAuth, so any unknown code
                    // means CODE.
                    val sources: BpsBiometricSources = when (getVarInValue("sources")?.toIntOrNull()) {
                        1 -> BpsBiometricSources.FACE_ID
                        2 -> BpsBiometricSources.FINGERPRINT
                        else -> BpsBiometricSources.CODE
                    }

                    // encrypted and initVector are known to be non-null in this branch, and they
                    // are paired into a single BpsEncryptedMessage for the core app.
                    val biometricDecryptParams = BffBiometricDecryptActionParams(
                        _source = sources,
                        _authLifetime = authLifetime,
                        _keyName = keyName,
                        _encryptedMessage = BpsEncryptedMessage(encrypted, initVector),
                        _blockData = currentBlockData
                    )

                    sendActionToCoreApp(
                        action = BffActionType.BIOMETRIC_DECRYPT,
                        params = json.encodeToJsonElement(biometricDecryptParams)
                    )

                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat(
                            "LOGS", "Block: ${encodeFuncJson(", RUN ASYNC, params=")
                                    + json.encodeToString(biometricDecryptParams)}"
                        )
                    }

                    // stay in the block until the async result arrives
                    return BffBPBlock(isAsyncRunBlock = true)
                }
            }
        }

        else -> {// END ASYNC
            // The decoded answer sets error, success and value from the matching fields of
            // BpsBiometricDecryptParams. If blockData has no "result" entry, none of them is
            // written.
            bpBlock.tryExecute {// END ASYNC
                (this.blockData!!["result"])?.let { encodedDecryptedData ->

                    val biometricDecrypt = json.decodeFromJsonElement<BpsBiometricDecryptParams>(encodedDecryptedData)

                    /* OUT VARS */
                    setVarOutValue("error", biometricDecrypt.error)
                    setVarOutValue("success", biometricDecrypt.success)
                    setVarOutValue("value", biometricDecrypt.value)

                    if (CoreApplication.isShowLogcat()) {
                        bpBlock.logcat(
                            "LOGS", "Block: ${encodeFuncJson(", END ASYNC, blockData=")
                                    + json.encodeToString(biometricDecrypt)}"
                        )
                    }
                }
            }
        }
    }

    // exit from block
    return bpBlock.nextBlock(bp)
}

/**
 * Combines two optional boolean inputs into one cache type. Both true gives ALL, only screens true
 * gives SCREENS, and only files true gives FILES. Any mix of false and null gives DEFAULT. The
 * action is sent without waiting for an answer.
 */
suspend fun BffBPData.BlockClearCache(): BffBPBlock? {
   tryExecute(bpBlock)  {
      val screens = getVarInBoolValue("screens")
      val files = getVarInBoolValue("files")

      // For example, screens=true with files=null gives SCREENS, and screens=null with files=false
      // gives DEFAULT. Only the exact value true counts.
      val params = BffClearCacheActionParams(
         _type = if(screens == true && files == true) BffClearCacheType.ALL
         else if(screens == true) BffClearCacheType.SCREENS
         else if(files == true) BffClearCacheType.FILES
         else BffClearCacheType.DEFAULT
      )

      sendActionToCoreApp(BffActionType.CLEAR_CACHE, json.encodeToJsonElement(params))
      if (CoreApplication.isShowLogcat()) {
         val builder = StringBuilder("Block: ")
         // The log line starts with "Block: ". The text from CursorTransportMapper.appendFuncJson
         // follows, and the encoded params come last.
         bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this@BlockClearCache, builder, ": END, params=").encodeToString(params)).toString())
      }
   }
   return nextBlock(bpBlock, bp)
}

/**
 * Takes the process data as a parameter instead of a receiver, but follows the same two phases.
 * When blockData is present, the core app's answer is decoded from blockData.params. Otherwise the
 * block validates key_name and value, sends BIOMETRIC_ENCRYPT with the chosen source, and returns
 * the async marker.
 */
suspend fun BlockBiometricEncrypt(bpData: BffBPData): BffBPBlock? {
   if (bpData.blockData != null) {
      tryExecute(bpData.bpBlock) {
         bpData.blockData?.params?.let {
            val params = json.decodeFromJsonElement<BpsBiometricEncryptParams>(it)

            bpData.setVarOutValue("error", params.error)
            bpData.setVarOutValue("success", params.success)
            // encrypted and init_vector are written only when the answer carries an encrypted
            // message with those parts. For a failed encryption, only error and success are set.
            params.encryptedMessage?.cipherText?.let { cipherText ->
               bpData.setVarOutValue("encrypted", cipherText)
            }
            params.encryptedMessage?.initializationVector?.let { initVector ->
               bpData.setVarOutValue("init_vector", initVector)
            }

            if (CoreApplication.isShowLogcat()) {
               val builder = StringBuilder("Block: ")
               bpData.bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(bpData, builder, ", END ASYNC, blockData=").encodeToString(params)).toString())
            }
         }
      }
      return nextBlock(bpData.bpBlock, bpData.bp)
   }

   val authLifetime: Int? = bpData.getVarInIntValue("auth_lifetime")?.toInt()
   val keyName: String? = bpData.getVarInValue("key_name")
   val value: String? = bpData.getVarInValue("value")

   if (keyName.isNullOrBlank() || value == null) {
      // The text lists each missing item and puts a comma only between the two. For example, a
      // blank key_name with a null value gives "Requires: keyName, current is null or empty,
      // value, current is null or empty". A null value alone gives "Requires: value, current is
      // null or empty".
      val error = "Requires: " +
         (if (keyName.isNullOrBlank()) "keyName, current is null or empty" else "").plus(
            if (value == null)
               ((if (keyName.isNullOrBlank()) ", " else "")).plus("value, current is null or empty")
            else ""
         )
      bpData.setVarOutValue("error", error)
      bpData.setVarOutValue("success", false)

      if (CoreApplication.isShowLogcat())
         bpData.bpBlock.logcat("LOGS", TsExtractorsFactory.appendFuncMessage(bpData, StringBuilder("Block: "), ", success=false, error=", error))

      // Invalid input ends the block at once, with no core-app action and no waiting.
      return nextBlock(bpData.bpBlock, bpData.bp)
   }

   val sources: BpsBiometricSources = when(bpData.getVarInValue("sources")?.toIntOrNull()) {
      1 -> BpsBiometricSources.FACE_ID
      2 -> BpsBiometricSources.FINGERPRINT
      else -> BpsBiometricSources.CODE
   }

   // Arguments are positional, in the order source, auth lifetime, key name, value, current block
   // data.
   val params = BffBiometricEncryptActionParams(
      sources, authLifetime, keyName, value, bpData.currentBlockData
   )

   sendActionToCoreApp(BffActionType.BIOMETRIC_ENCRYPT, json.encodeToJsonElement(params))
   if (CoreApplication.isShowLogcat()) {
      val builder = StringBuilder("Block: ")
      bpData.bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(bpData, builder, ", RUN ASYNC, params=").encodeToString(params)).toString())
   }

   return BffBPBlock(isAsyncRunBlock = true)
}


suspend fun BffBPData.BlockCallTo(): BffBPBlock? {
   // Wraps the phone_number input as a static query param and encodes it to a JsonElement inside
   // BffCallToActionParams. It then encodes that wrapper to send CALL_TO. The number is not
   // checked, so a null input is sent as null.
   tryExecute(bpBlock)  {
      val params = BffCallToActionParams(BffCallToQueryParams(BffQueryParams(
         type = "static",
         value = getVarInValue("phone_number")
      )).let{ json.encodeToJsonElement(it) })

      sendActionToCoreApp(BffActionType.CALL_TO, json.encodeToJsonElement(params))
      if (CoreApplication.isShowLogcat()) {
         val builder = StringBuilder("Block: ")
         bpBlock.logcat("LOGS", builder.append(CursorTransportMapper.appendFuncJson(this@BlockCallTo, builder, ": END, params=").encodeToString(params)).toString())
      }
   }
   return nextBlock(bpBlock, bp)
}

// Block functions that close a screen, compose an email or SMS, and copy text to the clipboard.
suspend fun BffBPData.BlockCloseScreen(): BffBPBlock? {
    bpBlock.tryExecute {
        // The screen input is read twice. getVarInScreenType gives the target's component type,
        // and getVarInValue gives its id.
        val componentType = getVarInScreenType("screen", bpBlock)
        val screenID = this.getVarInValue("screen")

        // The action key is the current time in milliseconds as text, and a missing component type
        // becomes "". The action goes directly to CoreApplication.sendActionAsync instead of
        // through sendActionToCoreApp.
        val action = BffAction(System.currentTimeMillis().toString(), screenID, componentType ?: "", BffActionType.CLOSE)
        CoreApplication.sendActionAsync(action)

        // success is set to true once the action has been handed over. It does not confirm that
        // the screen actually closed.
        this.setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            FuncStringAppender.appendFuncStrings(this, builder, ": componentType=", componentType, ", screenID=")
            bpBlock.logcat("LOGS", builder.append(screenID).append(", END").toString())
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockComposeEmail(): BffBPBlock? {
    bpBlock.tryExecute {
        val p_subject = BffQueryParams(type = "static", value = this.getVarInValue("subject"))
        val p_email = BffQueryParams(type = "static", value = this.getVarInValue("to"))
        // The constructor takes the recipient first and the subject second. The encoded query is
        // wrapped in BffCallToActionParams and encoded again, with explicit serializers, before
        // COMPOSE_EMAIL is sent.
        val queryParams = BffComposeEmailQueryParams(p_email, p_subject)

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

        // Takes the phone number first and the body second, and uses the same double encoding as
        // the email block.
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

        // The text input, possibly null, is the only query param. The action goes out without
        // waiting for confirmation that the text was copied.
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

// Part of the block handlers of the core app: each one runs its work through the
// block executor and then returns the block to continue with.

suspend fun BlockGetAppShortcuts(data: BffBPData): BffBPBlock? {
    // When there is no instance, return@tryExecute leaves the shortcuts variable unwritten, but
    // the function still returns the next block.
    tryExecute(data.bpBlock) {
        // Without a running UI instance there are no shortcuts to read
        val context = CoreApplication.INSTANCE?.requireContext() ?: return@tryExecute

        // Only dynamic shortcuts are read. Each id is parsed as an integer, and a non-numeric id
        // becomes 0: for example, "3" gives 3 and "home" gives 0. A null long label becomes the
        // text "null" through the string template.
        val shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context).map {
            val id = it.id.toIntOrNull() ?: 0

            val shortLable = it.shortLabel.toString()
            val longLable = "${it.longLabel}"

            BpsAppShortcut(
                id,
                _labelShort = shortLable,
                _labelLong = longLable
            ).let { json.encodeToJsonElement(BpsAppShortcut.serializer(), it) }
        }

        // The output is a JSON array of encoded BpsAppShortcut objects. An app without dynamic
        // shortcuts gets an empty array.
        data.setVarOutJsonArrayValue("shortcuts", shortcuts)

        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, shortcuts=${shortcuts}")
        }
    }
    return nextBlock(data.bpBlock, data.bp)
}

suspend fun BlockGetAuthToken(data: BffBPData): BffBPBlock? {
    // Reads the persisted auth_token. If none is stored, the output variable is not written. The
    // token is kept in a local only so the log can say whether one exists while showing "<hidden>"
    // instead of its value.
    tryExecute(data.bpBlock) {
        var authToken: String? = null
        getPersistentValue("auth_token")?.let {
            authToken = it

            data.setVarOutValue("auth_token", it)
        }

        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat(
                "LOGS", "Block: ${data.bpBlock.funcName}, authToken=${if (authToken == null) "null" else "<hidden>"}"
            )
        }
    }

    return nextBlock(data.bpBlock, data.bp)
}

suspend fun BlockGetCurrentGeoPosition(data: BffBPData): BffBPBlock? {
    // The first call, with no blockData, sends GET_CURRENT_GEO_POSITION with currentBlockData and
    // returns the async marker. The second call decodes the answer as BpsCurrentLocationParams
    // into geopoint, altitude, accuracy, heading, err and success. The error goes into a variable
    // named err, not error as in the other blocks.
    if (data.blockData != null) {
        tryExecute(data.bpBlock) {
            // The JSON to decode comes from getData. When that yields null, nothing is written and
            // the block still continues.
            data.getData<BffGetCurrentGeoPositionActionParams>()?.let { blockData ->
                json.decodeFromJsonElement(BpsCurrentLocationParams.serializer(), blockData)
                    .also { params ->
                        data.setVarOutValue("geopoint", params.geoPoint)
                        data.setVarOutValue("altitude", params.altitude)
                        data.setVarOutValue("accuracy", params.accuracy)
                        data.setVarOutValue("heading", params.heading)
                        data.setVarOutValue("err", params.error)
                        data.setVarOutValue("success", params.success)

                        if (CoreApplication.isShowLogcat()) {
                            data.bpBlock.logcat(
                                "LOGS",
                                "Block: ${data.bpBlock.funcName}, END ASYNC, blockData=${
                                    json.encodeToString(
                                        BpsCurrentLocationParams.serializer(), params
                                    )
                                }"
                            )
                        }
                    }
            }
        }

        return nextBlock(data.bpBlock, data.bp)
    } else {
        tryExecute(data.bpBlock) {
            BffGetCurrentGeoPositionActionParams(data.currentBlockData).let { params ->
                sendActionToCoreApp(
                    BffActionType.GET_CURRENT_GEO_POSITION,
                    json.encodeToJsonElement(
                        BffGetCurrentGeoPositionActionParams.serializer(),
                        params
                    )
                )

                if (CoreApplication.isShowLogcat()) {
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock.funcName}, RUN ASYNC, params=${
                            json.encodeToString(
                                BffGetCurrentGeoPositionActionParams.serializer(), params
                            )
                        }"
                    )
                }
            }
        }

        return BffBPBlock(isAsyncRunBlock = true)
    }
}

suspend fun BlockGetMobileInstanceID(data: BffBPData): BffBPBlock? {
    // coroutineScope suspends until every coroutine that InstanceIdAsyncTask.run starts in this
    // scope has finished. Their work is therefore done before the next block is returned, and a
    // failure in any of them is rethrown to tryExecute.
    tryExecute(data.bpBlock) {
        coroutineScope {
            InstanceIdAsyncTask(data).run(this)
        }
    }
    return nextBlock(data.bpBlock, data.bp)
}

// Without block data the block sends its action to the core app and returns an async marker;
// once the core app answers with block data, the result is written to the out variables
// and the process moves on to the next block.
suspend fun BlockGetNetworkType(bpData: BffBPData): BffBPBlock? {
    if (bpData.blockData == null) {
        val action = BffGetNetworkTypeActionParams(bpData.currentBlockData)
        val params: JsonElement = json.encodeToJsonElement(
            BffGetNetworkTypeActionParams.serializer(), action
        )
        sendActionToCoreApp(BffActionType.GET_NETWORK_TYPE, params)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            bpData.bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(
                        bpData,
                        builder,
                        ", RUN ASYNC, params="
                    ).encodeToString(BffGetNetworkTypeActionParams.serializer(), action)
                ).toString()
            )
        }
    } else {
        bpData.bpBlock.tryExecute {
            bpData.blockData?.params?.also { params ->
                val result = json.decodeFromJsonElement(
                    BpsGetNetworkTypeParams.serializer(),
                    params
                )
                // The answer's network enum is stored by its jsonName, not its Kotlin name.
                bpData.setVarOutValue("network", result.network.jsonName)
                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("Block: ")
                    bpData.bpBlock.logcat(
                        "LOGS",
                        builder.append(
                            CursorTransportMapper.appendFuncJson(
                                bpData,
                                builder,
                                ", END ASYNC, blockData="
                            ).encodeToString(BpsGetNetworkTypeParams.serializer(), result)
                        ).toString()
                    )
                }
            }
        }
        return bpData.bpBlock.nextBlock(bpData.bp)
    }

    return BffBPBlock(isAsyncRunBlock = true)
}

suspend fun BlockGetOfflineMode(bpData: BffBPData): BffBPBlock? {
    if (bpData.blockData == null) {
        // Only blockData is passed, so the mode and prefetch fields keep their default values
        // here. BlockSetOfflineMode is the block that fills them.
        val action = BffOfflineModeActionParams(blockData = bpData.currentBlockData)
        val params: JsonElement = json.encodeToJsonElement(
            BffOfflineModeActionParams.serializer(), action
        )
        sendActionToCoreApp(BffActionType.GET_OFFLINE_MODE, params)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            bpData.bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(
                        bpData,
                        builder,
                        ", RUN ASYNC, params="
                    ).encodeToString(BffOfflineModeActionParams.serializer(), action)
                ).toString()
            )
        }
    } else {
        bpData.bpBlock.tryExecute {
            bpData.blockData?.params?.also { params ->
                val result = json.decodeFromJsonElement(
                    BpsOfflineModeResultParams.serializer(),
                    params
                )
                // mode is written, through toString, only when the answer carries one.
                result.mode?.also {
                    bpData.setVarOutValue("mode", it.toString())
                }
                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("Block: ")
                    bpData.bpBlock.logcat(
                        "LOGS",
                        builder.append(
                            CursorTransportMapper.appendFuncJson(
                                bpData,
                                builder,
                                ", END ASYNC, blockData="
                            ).encodeToString(BpsOfflineModeResultParams.serializer(), result)
                        ).toString()
                    )
                }
            }
        }
        return bpData.bpBlock.nextBlock(bpData.bp)
    }

    return BffBPBlock(isAsyncRunBlock = true)
}

suspend fun BlockGetPushToken(bpData: BffBPData): BffBPBlock? {
    if (bpData.blockData == null) {
        // Uses BffCurrentBlockActionParams, whose only argument here is the current block data;
        // the core app needs nothing else to fetch a token.
        val action = BffCurrentBlockActionParams(_blockData = bpData.currentBlockData)
        val params: JsonElement = json.encodeToJsonElement(
            BffCurrentBlockActionParams.serializer(), action
        )
        sendActionToCoreApp(BffActionType.GET_PUSH_TOKEN, params)
        if (CoreApplication.isShowLogcat()) {
            val builder = StringBuilder("Block: ")
            bpData.bpBlock.logcat(
                "LOGS",
                builder.append(
                    CursorTransportMapper.appendFuncJson(
                        bpData,
                        builder,
                        ", RUN ASYNC, params="
                    ).encodeToString(BffCurrentBlockActionParams.serializer(), action)
                ).toString()
            )
        }
    } else {
        bpData.bpBlock.tryExecute {
            bpData.blockData?.params?.also { params ->
                val result = json.decodeFromJsonElement(
                    BpsGetPushTokenResultParams.serializer(),
                    params
                )
                // error and success are written from every decoded answer. token is written only
                // when it is present, so a failed request leaves that variable unwritten.
                bpData.setVarOutValue("error", result.error)
                bpData.setVarOutValue("success", result.success)
                result.token?.also {
                    bpData.setVarOutValue("token", it)
                }
                if (CoreApplication.isShowLogcat()) {
                    val builder = StringBuilder("Block: ")
                    bpData.bpBlock.logcat(
                        "LOGS",
                        builder.append(
                            CursorTransportMapper.appendFuncJson(
                                bpData,
                                builder,
                                ", END ASYNC, blockData="
                            ).encodeToString(BpsGetPushTokenResultParams.serializer(), result)
                        ).toString()
                    )
                }
            }
        }
        return bpData.bpBlock.nextBlock(bpData.bp)
    }

    return BffBPBlock(isAsyncRunBlock = true)
}

suspend fun BffBPData.BlockPrefetchScreen(): BffBPBlock? {
    // Sends PREFETCH for the screen input and continues without waiting. A null screen is sent as
    // null.
    bpBlock.tryExecute {
        val params = BffPrefetchActionParams(
            _screen = getVarInValue("screen"),
        )
        sendActionToCoreApp(
            action = BffActionType.PREFETCH,
            params = json.encodeToJsonElement(params),
        )
        if (CoreApplication.isShowLogcat()) bpBlock.logcat(
            tag = "LOGS",
            message = "Block: ${bpBlock.funcName}: END, params=${json.encodeToString(params)}"
        )
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRefreshScreenData(): BffBPBlock? {
    bpBlock.tryExecute {
        // Follows the same shape as BlockCloseScreen, with REFRESH_DATA as the action. The key is
        // a timestamp, the target is the screen id, and the target type is the screen type or "".
        // success is set after dispatch, not after the refresh completes.
        CoreApplication.sendActionAsync(
            BffAction(
                _key = System.currentTimeMillis().toString(),
                _target = getVarInValue("screen"),
                _targetType = getVarInScreenType("screen", bpBlock) ?: "",
                _action = BffActionType.REFRESH_DATA
            )
        )
        setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat(tag = "LOGS", message = "Block: ${bpBlock.funcName}: END")
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockReloadScreen(): BffBPBlock? {
    bpBlock.tryExecute {
        // Identical to BlockRefreshScreenData except that the action type is RELOAD.
        CoreApplication.sendActionAsync(
            BffAction(
                _key = System.currentTimeMillis().toString(),
                _target = getVarInValue("screen"),
                _targetType = getVarInScreenType("screen", bpBlock) ?: "",
                _action = BffActionType.RELOAD
            )
        )
        setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat(tag = "LOGS", message = "Block: ${bpBlock.funcName}: END")
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRemoveAuthToken(): BffBPBlock? {
    bpBlock.tryExecute {
        // Deletes the persisted auth_token and writes no output variables.
        removePersistentRealmValue("auth_token")
        if (CoreApplication.isShowLogcat()) bpBlock.logcat(
            tag = "LOGS",
            message = "Block: ${bpBlock.funcName}"
        )
    }
    return bpBlock.nextBlock(bp)
}

/** APP: Remove mobile instance ID */
suspend fun BffBPData.BlockRemoveMobileInstanceID(): BffBPBlock? {
    bpBlock.tryExecute {
        // coroutineScope waits for everything that ResetInstanceIdAsyncTask launches, so the reset
        // is finished before the log line and the next block.
        coroutineScope {
            // Clears the stored mobile instance ID
            ResetInstanceIdAsyncTask().run(this)
        }
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, (END ASYNC)")
        }
    }
    return bpBlock.nextBlock(bp)
}
/** APP: Select files */
suspend fun BffBPData.BlockSelectFiles(): BffBPBlock? {
    // In the second phase, success means only that a "result" entry exists, and that entry's JSON
    // array becomes files. The first phase hands the work to SelectFilesAsync and returns the
    // async marker.
    if (blockData != null) {
        bpBlock.tryExecute {
            // Receive data and assign to out-vars
            val success = getBlockValue("result") != null
            var files: List<JsonElement> = emptyList()
            getBlockValue("result")?.let { element ->
                files = json.decodeFromJsonElement<List<JsonElement>>(element)
                setVarOutJsonArrayValue("files", files)
            }
            setVarOutValue("success", value = success)

            // This line is logged through Napier on every call, without the isShowLogcat check
            // used by the other blocks.
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, END ASYNC, success=$success, files=$files")
        }
        return bpBlock.nextBlock(bp)
    } else {
        bpBlock.tryExecute { SelectFilesAsync(this) }
        return BffBPBlock(isAsyncRunBlock = true)  //Stop to wait for response from action
    }
}
/** APP: Set app shortcuts */
suspend fun BffBPData.BlockSetAppShortcuts(): BffBPBlock? {
    // The input list is read before tryExecute. A missing value becomes an empty list, and that
    // ends up removing every dynamic shortcut.
    val shortcuts = getVarInJsonArrayValue("shortcuts") ?: emptyList()

    bpBlock.tryExecute {
        CoreApplication.INSTANCE?.apply {
            val context = requireContext()

            val shortcutsInfo = shortcuts.map { shortcut ->
                val shortcutModel = json.decodeFromJsonElement<BpsAppShortcut>(shortcut)
                // Each icon is tinted with the app's primary color, or #B8B8B8 when none is set.
                // It is drawn from the model's icon by convertFontAwesomeToBitmapForAppShortcut
                // with the arguments 1.0f, 42 and 42.
                val iconColor = this.colorTools.primaryColor ?: "#B8B8B8"
                val icon = convertFontAwesomeToBitmapForAppShortcut(shortcutModel.icon, 
                    iconColor.toComposeColor().toArgb(),
                    context,
                    1.0f,
                    42,
                    42
                )
                // The shortcut id is the model's numeric id as text, which BlockGetAppShortcuts
                // parses back into an integer.
                var shortcut = ShortcutInfoCompat.Builder(context, shortcutModel.id.toString())
                    .setShortLabel(shortcutModel.labelShort)
                    .setLongLabel(shortcutModel.labelLong)
                    .setIcon(IconCompat.createWithBitmap(icon))
                // When an app shortcut intent is registered, each shortcut gets its own copy of
                // it. The copy has the fixed action text and the whole model as JSON in
                // EXTRA_DATA. Without a registered intent, no intent is set on the builder.
                CoreApplication.APP_SHORTCUT_INTENT?.let { intent ->
                    val intent = Intent(intent).apply {
                        action = "FPmrjJp2hKZwqTT7_APP_SHORTCUT"
                        putExtra("EXTRA_DATA", json.encodeToString(shortcutModel))
                    }
                    shortcut = shortcut.setIntent(intent)
                }
                shortcut.build()
            }
            // Existing dynamic shortcuts are removed first, so the new list replaces the old one
            // rather than merging with it. With an empty list, the app ends up with no dynamic
            // shortcuts.
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
            if (shortcutsInfo.isNotEmpty()) {
                ShortcutManagerCompat.addDynamicShortcuts(context, shortcutsInfo)
            }
        }
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, (END ASYNC)")
        }
    }
    return bpBlock.nextBlock(bp)
}
/** APP: Set authorization token */
suspend fun BffBPData.BlockSetAuthToken(): BffBPBlock? {
    bpBlock.tryExecute {
        // A null auth_token input leaves the stored token unchanged. BlockRemoveAuthToken is the
        // block that deletes it.
        getVarInValue("auth_token")?.apply {
            setPersistentRealmValue("auth_token", this)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, authToken=<hidden>")
            }
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockSetMobileInstanceID(): BffBPBlock? {
	// instance_id chooses the action. 1 or 2 runs InstanceIdAsyncJob with that id, and 255 resets
	// the stored id. Any other value, such as 0, 3, 254 or 300, throws IllegalArgumentException.
	// The throw happens in a launched child, so coroutineScope fails with it and passes it on to
	// tryExecute. A null input does nothing but log.
	bpBlock.tryExecute(
		action = {
			val instanceId: Int? = getVarInIntValue("instance_id")?.toInt()
			instanceId?.let { it ->
				coroutineScope {
					launch {
						when (it) {
								in 1..2 -> {
									InstanceIdAsyncJob(it, this)()
								}

								in 3..254 -> {
									throw IllegalArgumentException("Specified wrong mobile instanceID, should be 1 or 2")
								}

								255 -> {
									ResetInstanceIdAsyncTask().run(this)
								}

								else -> {
									throw IllegalArgumentException("Specified wrong mobile instanceID, should be 1 or 2")
								}
							}
					}
				}
			}
			if (CoreApplication.isShowLogcat()) {
				// This runs only after coroutineScope completes, so a rejected id skips the log
				// line.
				bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, instanceID=$instanceId")
			}
		}
	)
	return bpBlock.nextBlock(bp)
}


/**
 * In the second phase, blockData.params is decoded as BpsOfflineModeResultParams and written to
 * error and success. The first phase maps the mode text onto BpsOfflineMode and sends
 * SET_OFFLINE_MODE with prefetch_now, then waits.
 */
suspend fun BlockSetOfflineMode(bpData: BffBPData): BffBPBlock? {
	// Block data is present once the async action has finished: read its result
	if (bpData.blockData != null) {
		val func: (suspend () -> Unit) = {
			bpData.blockData?.params?.let { json.decodeFromJsonElement<BpsOfflineModeResultParams>(it) }?.also { blockDataParams ->
				bpData.setVarOutValue("error", blockDataParams.error)
				bpData.setVarOutValue("success", blockDataParams.success)
				if (CoreApplication.isShowLogcat()) {
					bpData.bpBlock.logcat(
						"LOGS",
						"Block: ${bpData.bpBlock.funcName}, END ASYNC, blockData=${json.encodeToString(blockDataParams)}"
					)
				}
			}
		}
		bpData.bpBlock.tryExecute(action = func)
		return bpData.bpBlock.nextBlock(bpData.bp)
	}

	val mode: String? = bpData.getVarInValue("mode")
	val prefetchNow: Boolean? = bpData.getVarInBoolValue("prefetch_now")

	// The mode is matched by jsonName. For example, a text that matches no jsonName, or a null
	// input, is sent as _mode = null.
	val params = BffOfflineModeActionParams(
		_mode = BpsOfflineMode.values().firstOrNull { it.jsonName == mode },
		_prefetchNow = prefetchNow,
		blockData = bpData.currentBlockData,
	)
	sendActionToCoreApp(BffActionType.SET_OFFLINE_MODE, json.encodeToJsonElement(params))
	if (CoreApplication.isShowLogcat()) {
		bpData.bpBlock.logcat(
			"LOGS",
			"Block: ${bpData.bpBlock.funcName}, RUN ASYNC, params=${json.encodeToString(params)}"
		)
	}
	return BffBPBlock(isAsyncRunBlock = true)
}

suspend fun BffBPData.BlockSetScreenOrientation(): BffBPBlock? {
	// The answer carries nothing to read, so the second phase only moves on to the next block.
	if (blockData != null) return bpBlock.nextBlock(bp)

	val default: String? = getVarInValue("default")
	val current: String? = getVarInValue("current")
	// When a default is given, SetDefaultOrientationDeferred runs first, and coroutineScope waits
	// for it before the action is built and sent.
	bpBlock.tryExecute(
		action = {
			default?.let {
				coroutineScope {
					SetDefaultOrientationDeferred(this, it)
				}
			}
		}
	)
	// default is matched against jsonName, but current is matched against appName, so the two
	// inputs use different spellings. An input with no match is sent as null.
	val params = BffScreenOrientationActionParams(
		_default = BpsScreenOrientation.values().firstOrNull { it.jsonName == default },
		_current = BpsScreenOrientation.values().firstOrNull { it.appName == current },
		_blockData = currentBlockData
	)
	sendActionToCoreApp(BffActionType.SET_SCREEN_ORIENTATION, json.encodeToJsonElement(params))

	if (CoreApplication.isShowLogcat()) {
		bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, default=$default, current=$current")
	}
	return BffBPBlock(isAsyncRunBlock = true)
}

// Block handlers of the core app set: sharing text, local notifications, toasts,
// system back press and app termination.
public var isBlocksCoreAppEnabled: Boolean = true

public suspend fun BffBPData.BlockShareText(): BffBPBlock? {
    bpBlock.tryExecute {
        // BffQueryParams receives, positionally, the type "static", two nulls, and then the text
        // input.
        val callToActionParams = BffCallToActionParams(json.encodeToJsonElement(BffShareTextQueryParams.serializer(), BffShareTextQueryParams(BffQueryParams("static", null, null, getVarInValue("text")))))
        sendActionToCoreApp(BffActionType.SHARE_TEXT, json.encodeToJsonElement(BffCallToActionParams.serializer(), callToActionParams))
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.name}: END, params=${json.encodeToString(BffCallToActionParams.serializer(), callToActionParams)}")
        }
    }
    val result = bpBlock.nextBlock(bp)
    return result
}

public suspend fun BffBPData.BlockShowLocalNotification(): BffBPBlock? {
    bpBlock.tryExecute {
        val title = getVarInValue("title")
        val text = getVarInValue("text")
        val image = getVarInValue("image")
        val notificationId = getVarInValue("notification_id")
        val timestamp = getVarInValue("timestamp")
        // The constructor order is title, text, image, timestamp, notification id. Every value is
        // the raw string input and may be null.
        val notificationParams = BffLocalNotificationActionParams(title, text, image, timestamp, notificationId)
        sendActionToCoreApp(BffActionType.SHOW_LOCAL_NOTIFICATION, json.encodeToJsonElement(BffLocalNotificationActionParams.serializer(), notificationParams))
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.name}, params=${json.encodeToString(BffLocalNotificationActionParams.serializer(), notificationParams)}")
        }
    }
    val result = bpBlock.nextBlock(bp)
    return result
}

public suspend fun BffBPData.BlockShowToast(): BffBPBlock? {
    // The block continues after ToastActionTask.run returns inside tryExecute.
    bpBlock.tryExecute { ToastActionTask(this).run() }
    val result = bpBlock.nextBlock(bp)
    return result
}

public suspend fun BffBPData.BlockSystemPressBackButton(): BffBPBlock? {
    bpBlock.tryExecute {
        // Forwards to the instance's onBackPressed. Nothing happens when there is no instance.
        CoreApplication.INSTANCE?.onBackPressed()
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.name}")
        }
    }
    val result = bpBlock.nextBlock(bp)
    return result
}

public suspend fun BffBPData.BlockTerminateApplication(): BffBPBlock? {
    bpBlock.tryExecute {
        // Logs first, then finishes the current activity. A missing instance or activity is
        // skipped, and the next block is still returned.
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.name}")
        }
        CoreApplication.INSTANCE?.requireActivity()?.finish()
    }
    val result = bpBlock.nextBlock(bp)
    return result
}


/** The block's funcName followed by text, for its log lines ("Name, RUN ASYNC, params="). */
private fun BffBPData.encodeFuncJson(text: String): String = bpBlock.funcName + text

/** The block's funcName, text and value one after another, for its log lines. */
private fun BffBPData.encodeFuncMessage(text: String, value: String?): String = bpBlock.funcName + text + value
