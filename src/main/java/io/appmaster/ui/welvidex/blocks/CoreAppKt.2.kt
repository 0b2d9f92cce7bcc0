package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsEncryptedMessage
import io.appmaster.sdk.entity.bps.companents.BpsBiometricSources
import io.appmaster.sdk.entity.bps.params.BpsBiometricAuthParams
import io.appmaster.sdk.entity.bps.params.BpsBiometricDecryptParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffBiometricAuthActionParams
import io.appmaster.sdk.entity.trigger.params.BffBiometricDecryptActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Called twice per run: with no blockData it sends the request and returns awaiting; once
 * blockData holds the reply, it sets the outputs and moves to the next block.
 */
suspend fun BffBPData.BlockBiometricAuth(): BffBPBlock {
    when (this.blockData) {
        null -> {// RUN ASYNC
            bpBlock.tryExecute {// RUN ASYNC
                // 1 selects face, 2 selects fingerprint; anything else, including a missing or
                // non-numeric value, falls back to CODE.
                val sources: BpsBiometricSources = when (getVarInValue("sources")?.toIntOrNull()) {
                    1 -> BpsBiometricSources.FACE_ID
                    2 -> BpsBiometricSources.FINGERPRINT
                    else -> BpsBiometricSources.CODE
                }

                val biometricAuthParams = BffBiometricAuthActionParams(
                    sources = sources,
                    blockData = currentBlockData
                )

                sendActionToCoreApp(
                    type = BffActionType.BIOMETRIC_AUTH,
                    params = json.encodeToJsonElement(biometricAuthParams)
                )

                // The params are serialized for the log only when logcat output is enabled.
                if (CoreApplication.isShowLogcat) {
                    bpBlock.logcat(
                        "LOGS", "Block: ${encodeFuncJson(", RUN ASYNC, params=")
                                + json.encodeToString(biometricAuthParams)}"
                    )
                }
            }

            // stay in the block until the async result arrives
            return BffBPBlock(awaiting = true)
        }

        else -> {// END ASYNC
            // If the reply has no "result" entry, no outputs are set, but the block still exits to
            // the next one.
            bpBlock.tryExecute {// END ASYNC
                (this.blockData!!["result"])?.let { encodedParams ->
                    val params = json.decodeFromJsonElement<BpsBiometricAuthParams>(encodedParams)

                    /* OUT VARS */
                    setVarOutValue("error", params.error)
                    setVarOutValue("success", params.success)

                    if (CoreApplication.isShowLogcat) {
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

suspend fun BffBPData.BlockBiometricDecrypt(): BffBPBlock {
    when (this.blockData) {
        null -> {// RUN ASYNC
            // A missing auth_lifetime stays null and is passed on as null.
            val authLifetime: Int? = getVarInIntValue("auth_lifetime")?.toInt()
            val keyName: String? = getVarInValue("key_name")
            val encrypted: ByteArray? = getVarInByteArrayValue("encrypted")
            val initVector: ByteArray? = getVarInByteArrayValue("init_vector")

            // Any missing input skips the core app call entirely; the outputs report failure and
            // the block exits at once instead of awaiting.
            when {
                (keyName.isNullOrBlank() || encrypted == null || initVector == null) -> {
                    /* OUT VARS */
                    val error = "Requires: " +
                            (if (keyName == null) "keyName, current is null or empty" else "") +
                            (if (encrypted == null) ", encrypted, current is null or empty" else "") +
                            (if (initVector == null) ", initVector, current is null or empty" else "")
                    // For example, with only keyName null the error reads "Requires: keyName,
                    // current is null or empty".
                    setVarOutValue("error", error)
                    setVarOutValue("success", false)

                    if (CoreApplication.isShowLogcat) {
                        bpBlock.logcat(
                            "LOGS", "Block: ${encodeFuncMessage(", success=false, error=", error)}"
                        )
                    }
                }

                else -> {
                    val sources: BpsBiometricSources = when (getVarInValue("sources")?.toIntOrNull()) {
                        1 -> BpsBiometricSources.FACE_ID
                        2 -> BpsBiometricSources.FINGERPRINT
                        else -> BpsBiometricSources.CODE
                    }

                    // encrypted and initVector are non-null here because the branch above catches
                    // either being null.
                    val biometricDecryptParams = BffBiometricDecryptActionParams(
                        sources = sources,
                        authLifetime = authLifetime,
                        keyName = keyName,
                        data = BpsEncryptedMessage(encrypted, initVector),
                        blockData = currentBlockData
                    )

                    sendActionToCoreApp(
                        type = BffActionType.BIOMETRIC_DECRYPT,
                        params = json.encodeToJsonElement(biometricDecryptParams)
                    )

                    if (CoreApplication.isShowLogcat) {
                        bpBlock.logcat(
                            "LOGS", "Block: ${encodeFuncJson(", RUN ASYNC, params=")
                                    + json.encodeToString(biometricDecryptParams)}"
                        )
                    }

                    // stay in the block until the async result arrives
                    return BffBPBlock(awaiting = true)
                }
            }
        }

        else -> {// END ASYNC
            // A reply without "result" leaves error, success and value unset, and the flow still
            // continues.
            bpBlock.tryExecute {// END ASYNC
                (this.blockData!!["result"])?.let { encodedDecryptedData ->

                    val biometricDecrypt = json.decodeFromJsonElement<BpsBiometricDecryptParams>(encodedDecryptedData)

                    /* OUT VARS */
                    setVarOutValue("error", biometricDecrypt.error)
                    setVarOutValue("success", biometricDecrypt.success)
                    // value is copied as decoded, even when success is false.
                    setVarOutValue("value", biometricDecrypt.value)

                    if (CoreApplication.isShowLogcat) {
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
