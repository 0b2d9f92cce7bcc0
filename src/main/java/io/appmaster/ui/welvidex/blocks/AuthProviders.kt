/*
 * Four process blocks start a sign-in or Google OAuth request and later take in its answer. Each
 * handler is called twice for the same block. The first call has no blockData, so it sends a
 * request to a module or to the core app and returns null. That request carries a BpsBlockData of
 * type CURRENT with the process external id, process id, block id and label. The second call
 * passes the reply as blockData: its params are decoded, copied into the block's output variables,
 * and control moves on through nextBlock.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.companents.BpsOAuthPrompt
import io.appmaster.sdk.entity.bps.companents.BpsOAuthResponseType
import io.appmaster.sdk.entity.bps.params.BpsModGoogleOAuthParams
import io.appmaster.sdk.entity.bps.params.BpsModSocialSignInParams
import io.appmaster.sdk.entity.module.params.BffModFacebookSignInParams
import io.appmaster.sdk.entity.module.params.BffModGoogleOAuth2Params
import io.appmaster.sdk.entity.module.params.BffModGoogleSignInParams
import io.appmaster.sdk.entity.module.params.BffModLinkedinSignInParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.app.sendActionToModule
import io.appmaster.ui.welvidex.utils.getVarInValue
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.setVarOutValue
import io.appmaster.ui.welvidex.utils.tryExecute
import io.github.aakira.napier.Napier
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement

/**
 * A null blockData means the block is starting, and a non-null one means it is resuming with a
 * reply. The reply's params are decoded as BpsModSocialSignInParams and written to the outputs
 * success, error and auth_code.
 */
suspend fun BlockModFacebookSignIn(label: String, block: BffBPBlock, bp: BffBP, blockData: BpsBlockData? = null): BffBPBlock? {
    if (blockData == null) {
        tryExecute(block) {
            // In ra params
            val params = BffModFacebookSignInParams(
                _blockData = BpsBlockData(
                    bpExternalId = bp.externalId,
                    bpId = bp.id,
                    blockId = block.id,
                    varNamespaceId = label,
                    type = BpsBlockDataType.CURRENT
                )
            )
            // The request goes to a module, not the core app, under action FB_AUTH with the two
            // module strings. The params are encoded as a JsonElement.
            sendActionToModule(
                BffActionType.FB_AUTH,
                "mod.fb_auth",
                "c-module-facebookauth",
                Json.encodeToJsonElement<BffModFacebookSignInParams>(params)
            )
            Napier.logcat("LOGS", "Block: ${json.encodeToString(block)}, START ASYNC, params=${json.encodeToString(params)}")
        }
        // The start pass always returns null, even if the send inside tryExecute did not complete.
        // No next block runs until the reply pass.
        return null
    } else {
        tryExecute(block) {
            // A reply without params leaves the lambda early, so no outputs are written. The
            // function still returns nextBlock, so the flow goes on with success, error and
            // auth_code unset.
            val params = blockData.params ?: return@tryExecute
            // This local shadows the blockData parameter, so from here on blockData means the
            // decoded reply and not the envelope.
            val blockData = json.decodeFromJsonElement<BpsModSocialSignInParams>(params)
            // success is stored as text, so a true result becomes "true".
            setVarOutValue("success", blockData.success.toString(), block, label)
            setVarOutValue("error", blockData.error, block, label)
            setVarOutValue("auth_code", blockData.authCode, block, label)

            Napier.logcat("LOGS", "Block: ${json.encodeToString(block)}, END ASYNC, success=${blockData.success}, error=${blockData.error}")
        }
        // Nhảy sang block khác
        return block.nextBlock(bp)
    }
}


/**
 * Works like the Facebook handler, except the request uses action LINKEDIN_AUTH and the LinkedIn
 * module strings. Replies decode into the same BpsModSocialSignInParams with the same three
 * outputs.
 */
suspend fun BlockModLinkedInSignIn(label: String, block: BffBPBlock, bp: BffBP, blockData: BpsBlockData? = null): BffBPBlock? {
    if (blockData == null) {
        tryExecute(block) {
            // In ra params
            val params = BffModLinkedinSignInParams(
                _blockData = BpsBlockData(
                    bpExternalId = bp.externalId,
                    bpId = bp.id,
                    blockId = block.id,
                    varNamespaceId = label,
                    type = BpsBlockDataType.CURRENT
                )
            )
            sendActionToModule(
                BffActionType.LINKEDIN_AUTH,
                "mod.linkedin_auth",
                "c-module-linkedinauth",
                Json.encodeToJsonElement<BffModLinkedinSignInParams>(params)
            )
            Napier.logcat("LOGS", "Block: ${json.encodeToString(block)}, START ASYNC, params=${json.encodeToString(params)}")
        }
        return null
    } else {
        tryExecute(block) {
            // With no params, the outputs stay unset but the process still advances.
            val params = blockData.params ?: return@tryExecute
            val blockData = json.decodeFromJsonElement<BpsModSocialSignInParams>(params)
            setVarOutValue("success", blockData.success.toString(), block, label)
            setVarOutValue("error", blockData.error, block, label)
            setVarOutValue("auth_code", blockData.authCode, block, label)

            Napier.logcat("LOGS", "Block: ${json.encodeToString(block)}, END ASYNC, success=${blockData.success}, error=${blockData.error}")
        }
        // Nhảy sang block khác
        return block.nextBlock(bp)
    }
}

/**
 * Works like the other social handlers, except the request uses action GOOGLE_AUTH and the Google
 * module strings. The reply fields are the same.
 */
suspend fun BlockModGoogleSignIn(label: String, block: BffBPBlock, bp: BffBP, blockData: BpsBlockData? = null): BffBPBlock? {
    if (blockData == null) {
        tryExecute(block) {
            // In ra params
            val params = BffModGoogleSignInParams(
                _blockData = BpsBlockData(
                    bpExternalId = bp.externalId,
                    bpId = bp.id,
                    blockId = block.id,
                    varNamespaceId = label,
                    type = BpsBlockDataType.CURRENT
                )
            )
            sendActionToModule(
                BffActionType.GOOGLE_AUTH,
                "mod.google_auth",
                "c-module-googleauth",
                Json.encodeToJsonElement<BffModGoogleSignInParams>(params)
            )
            Napier.logcat("LOGS", "Block: ${json.encodeToString(block)}, START ASYNC, params=${json.encodeToString(params)}")
        }
        return null
    } else {
        tryExecute(block) {
            // With no params, no outputs are written before nextBlock.
            val params = blockData.params ?: return@tryExecute
            val blockData = json.decodeFromJsonElement<BpsModSocialSignInParams>(params)
            setVarOutValue("success", blockData.success.toString(), block, label)
            setVarOutValue("error", blockData.error, block, label)
            setVarOutValue("auth_code", blockData.authCode, block, label)

            Napier.logcat("LOGS", "Block: ${json.encodeToString(block)}, END ASYNC, success=${blockData.success}, error=${blockData.error}")
        }
        // Nhảy sang block khác
        return block.nextBlock(bp)
    }
}

/**
 * Unlike the social handlers, this one reads and checks its inputs before sending. It goes async
 * only when client_id and scope are both non-blank. Otherwise it writes error, sets success to
 * false and returns the next block at once.
 */
suspend fun BlockModGoogleOAuthAuthorize(label: String, block: BffBPBlock, bp: BffBP, blockData: BpsBlockData? = null): BffBPBlock? {
    if (blockData == null) {
        // Every input read happens outside tryExecute, before any check.
        val clientId = getVarInValue("client_id", block, bp, label)
        val redirectUri = getVarInValue("redirect_uri", block, bp, label)
        val scope = getVarInValue("scope", block, bp, label)
        val prompt = getVarInValue("prompt", block, bp, label)
        val responseType = getVarInValue("response_type", block, bp, label)
        val includeGrantedScopes = getVarInValue("include_granted_scopes", block, bp, label)
        val loginHint = getVarInValue("login_hint", block, bp, label)
        val accessTypeOffline = getVarInValue("access_type_offline", block, bp, label)

        // error is only assigned in the failing branch. The compiler accepts its use further down
        // because the other branch always returns.
        val error: String
        if (clientId.isNullOrBlank() || scope.isNullOrBlank()) {
            // Example: a blank client_id with a valid scope gives "Requires: client_id, current is
            // null or empty".
            error = "Requires: " +
                (if (clientId.isNullOrBlank()) "client_id, current is null or empty" else "") +
                (if (scope.isNullOrBlank()) ", scope, current is null or empty" else "")
            setVarOutValue("error", error, block, label)
        } else {
            // In ra params
            val params = BffModGoogleOAuth2Params(
                _clientId = clientId,
                _redirectUri = redirectUri,
                _scopes = json.decodeFromString<List<String>?>(scope ?: "[]"),
                _prompt = when (prompt?.toIntOrNull()) {
                    1 -> BpsOAuthPrompt.NONE
                    2 -> BpsOAuthPrompt.CONSENT
                    3 -> BpsOAuthPrompt.SELECT_ACCOUNT
                    else -> BpsOAuthPrompt.NONE
                },
                _responseType = when (responseType?.toIntOrNull()) {
                    1 -> BpsOAuthResponseType.CODE
                    2 -> BpsOAuthResponseType.TOKEN
                    else -> BpsOAuthResponseType.CODE
                },
                _igs = includeGrantedScopes?.toBooleanStrictOrNull(),
                _loginHint = loginHint,
                _ato = accessTypeOffline?.toBooleanStrictOrNull(),
                _blockData = BpsBlockData(
                    bpExternalId = bp.externalId,
                    bpId = bp.id,
                    blockId = block.id,
                    varNamespaceId = label,
                    type = BpsBlockDataType.CURRENT
                )
            )
            // This request goes to the core app instead of a module, under action
            // GOOGLE_OAUTH_2_0.
            sendActionToCoreApp(
                BffActionType.GOOGLE_OAUTH_2_0,
                Json.encodeToJsonElement<BffModGoogleOAuth2Params>(params)
            )
            Napier.logcat("LOGS", "Block: ${json.encodeToString(block)}, START ASYNC, params=${json.encodeToString(params)}")
            // This is the only path that pauses the block. A failed check falls through to the
            // synchronous finish below.
            return null
        }
        // This is reached only after a failed check, once error has been set, so the process
        // continues at once with success false.
        setVarOutValue("success", "false", block, label)
        Napier.logcat("LOGS", "Block: ${json.encodeToString(block)}, success=false, error=$error")
        return block.nextBlock(bp)
    } else {
        tryExecute(block) {
            // A reply without params skips every output, including both tokens, yet still
            // advances.
            val params = blockData.params ?: return@tryExecute
            // The reply is decoded as BpsModGoogleOAuthParams, which adds refresh_token and
            // access_token to the social fields.
            val blockData = json.decodeFromJsonElement<BpsModGoogleOAuthParams>(params)
            setVarOutValue("success", blockData.success.toString(), block, label)
            setVarOutValue("error", blockData.error, block, label)
            setVarOutValue("auth_code", blockData.authCode, block, label)
            setVarOutValue("refresh_token", blockData.refreshToken, block, label)
            setVarOutValue("access_token", blockData.accessToken, block, label)

            Napier.logcat("LOGS", "Block: ${json.encodeToString(block)}, END ASYNC, success=${blockData.success}, error=${blockData.error}")
        }
        // Nhảy sang block khác
        return block.nextBlock(bp)
    }
}
