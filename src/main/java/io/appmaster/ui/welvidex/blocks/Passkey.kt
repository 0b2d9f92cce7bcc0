/*
 * Runs passkey steps of a business process through the Android Credential Manager. The
 * availability block sets a true result and moves straight on. The create and sign-in blocks run
 * in two passes. When blockData is null, they read the request JSON from an input variable, start
 * the credential call and return an async marker block. The credential helpers then write a
 * BpsPasskeyResultParams into the block data through finishBlockWithResult and hand it to
 * continueBps. When the block runs with that data set, it decodes the params, stores the result
 * and output variable, and returns the next block.
 */
package io.appmaster.ui.welvidex.blocks

import android.os.Build
import androidx.credentials.CreatePublicKeyCredentialRequest
import androidx.credentials.CreatePublicKeyCredentialResponse
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.CreateCredentialException
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.params.BpsPasskeyResultParams
import io.appmaster.sdk.entity.trigger.params.BffPasskeyParams
import io.appmaster.ui.app.continueBps
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * Sets the result to true with no device or API-level check, then goes to the next block.
 */
suspend fun BffBPData.BlockAuthPasskeyAvailable(): BffBPBlock? {
    setResult(true)
    return bpBlock.nextBlock(bp)
}

suspend fun BlockAuthPasskeyCreate(data: BffBPData): BffBPBlock? {
    val blockData = data.blockData
    // A null blockData marks the first pass. Data coming back from finishBlockWithResult marks the
    // second pass.
    if (blockData == null) {
        data.bpBlock.tryExecute {
            val passkeyParams = data.getVarInValue("PasskeyGenReq")
                ?: throw IllegalArgumentException("PasskeyGenReq key is missing")
            // When CoreApplication.INSTANCE is null, createPasskey is skipped, so no result is
            // written back for this block from here.
            CoreApplication.INSTANCE?.let {
                // The call is awaited inside tryExecute, so the log line below runs only after the
                // credential flow returns. false is passed as preferImmediate.
                createPasskey(
                    it,
                    BffPasskeyParams(passkeyParams, data.currentBlockData),
                    false
                )
            }
            if (CoreApplication.isShowLogcat())
                data.bpBlock.logcat(
                    "LOGS",
                    "Block: ${data.bpBlock}, RUN ASYNC, PasskeyGenReq=$passkeyParams"
                )
        }
        // The async marker is returned instead of a next block. The flow resumes through
        // finishBlockWithResult and continueBps.
        return BffBPBlock(isAsyncRunBlock = true)
    } else {
        data.bpBlock.tryExecute {
            val params = data.blockData?.params
            // If params is null, no result or output variable is set, but the next block is still
            // returned.
            if (params != null) {
                val response = json.decodeFromJsonElement<BpsPasskeyResultParams>(params)
                // The fields come from what finishBlockWithResult encoded. For example, a failed
                // creation gives success=false and a response holding "Error: msg=…".
                data.setResult(response.success, response.error)
                data.setVarOutValue("PasskeyGenResponse", response.response)
                if (CoreApplication.isShowLogcat())
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock}, END ASYNC, blockData=${
                            json.encodeToString(
                                params
                            )
                        }"
                    )
            }
        }
        return data.bpBlock.nextBlock(data.bp)
    }
}

suspend fun BlockAuthPasskeySignIn(data: BffBPData): BffBPBlock? {
    val blockData = data.blockData
    if (blockData == null) {
        data.bpBlock.tryExecute {
            val passkeyParams = data.getVarInValue("PasskeySignInReq")
                ?: throw IllegalArgumentException("PasskeySignInReq key is missing")
            // Same two-pass scheme as creation, but with the sign-in request variable and no
            // preferImmediate flag.
            CoreApplication.INSTANCE?.run {
                signInPasskey(
                    this, BffPasskeyParams(passkeyParams, data.currentBlockData)
                )
            }
            if (CoreApplication.isShowLogcat())
                data.bpBlock.logcat(
                    "LOGS",
                    "Block: ${data.bpBlock}, RUN ASYNC, PasskeySignInReq=$passkeyParams"
                )
        }
        return BffBPBlock(isAsyncRunBlock = true)
    } else {
        data.bpBlock.tryExecute {
            val params = data.blockData?.params
            if (params != null) {
                val response = json.decodeFromJsonElement<BpsPasskeyResultParams>(params)
                data.setResult(response.success, response.error)
                // This output variable name is written exactly as given. The next block must read
                // the same spelling.
                data.setVarOutValue("PasskeySingInResponse", response.response)
                if (CoreApplication.isShowLogcat())
                    data.bpBlock.logcat(
                        "LOGS",
                        "Block: ${data.bpBlock}, END ASYNC, blockData=${
                            json.encodeToString(
                                params
                            )
                        }"
                    )
            }
        }
        return data.bpBlock.nextBlock(data.bp)
    }
}

private suspend fun signInPasskey(app: CoreApplication, params: BffPasskeyParams) {
    try {
        val credentialManager = CredentialManager.create(app.requireContext())
        // The second argument is the client data hash, left null so the request JSON alone drives
        // the lookup.
        val getPasskeyOption = GetPublicKeyCredentialOption(params.request, null)
        val getCredRequest = GetCredentialRequest.Builder()
            .addCredentialOption(getPasskeyOption)
            .build()
        // On API 34+ the request is prepared ahead of the credential call; the prepared handle is not used
        if (Build.VERSION.SDK_INT >= 34) {
            // Its return value is ignored, so the getCredential call below behaves the same on
            // every API level.
            credentialManager.prepareGetCredential(
                GetCredentialRequest.Builder()
                    .addCredentialOption(getPasskeyOption)
                    .build()
            )
        }
        val publicCredApiResult =
            credentialManager.getCredential(
                context = app.requireActivity(),
                request = getCredRequest
            )
        val credential = publicCredApiResult.credential
        // Only a PublicKeyCredential counts as success. Any other credential type ends the block
        // with success=false and a fixed message.
        if (credential is PublicKeyCredential) {
            params.blockData?.let { finishBlockWithResult(it, true, credential.authenticationResponseJson) }
        } else {
            params.blockData?.let { finishBlockWithResult(it, false, "Error: msg=Unexpected type of credential") }
        }
    } catch (e: Exception) {
        params.blockData?.let { finishBlockWithResult(it, false, "Error: msg=$e") }
    }
}

/**
 * Only CreateCredentialException is caught here. A ClassCastException from the cast below reaches
 * the caller, where BlockAuthPasskeyCreate wraps the call in tryExecute.
 */
suspend fun createPasskey(
    app: CoreApplication,
    params: BffPasskeyParams,
    preferImmediate: Boolean
) {
    try {
        val credentialManager = CredentialManager.create(app.requireContext())
        val response = credentialManager.createCredential(
            context = app.requireActivity(),
            request = CreatePublicKeyCredentialRequest(
                params.request,
                preferImmediatelyAvailableCredentials = preferImmediate
            )
        ) as CreatePublicKeyCredentialResponse
        // registrationResponseJson is passed on unchanged as the response string.
        params.blockData?.let { finishBlockWithResult(it, true, response.registrationResponseJson) }
    } catch (e: CreateCredentialException) {
        params.blockData?.let { finishBlockWithResult(it, false, "Error: msg=$e") }
    }
}

/**
 * Overwrites the block's params with success and response (third field null), then continues the
 * process with the same block data. For example, (true, json) yields params that decode to
 * success=true, response=json.
 */
fun finishBlockWithResult(blockData: BpsBlockData, success: Boolean, response: String?) {
    blockData.apply {
        params = json.encodeToJsonElement(
            BpsPasskeyResultParams(
                success, response, null
            )
        )
        // params must be set before this call, since the second pass decodes whatever params the
        // block data holds.
        continueBps(this)
    }
}
