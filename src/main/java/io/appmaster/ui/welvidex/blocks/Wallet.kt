/*
 * Runs two Google Wallet blocks of a flow, each in two phases chosen by whether blockData is
 * given. In the first phase the block's input vars and a BpsBlockData naming the flow, block and
 * primary go to the core app as a JSON action, and null is returned rather than a next block. In
 * the second phase the reply's params are decoded as BpsWalletParams, copied into the block's
 * output vars, and the next block of the flow is returned.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBP
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.BpsBlockData
import io.appmaster.sdk.entity.bps.BpsBlockDataType
import io.appmaster.sdk.entity.bps.BpsGoogleGenericPass
import io.appmaster.sdk.entity.bps.params.BpsWalletParams
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffWalletActionParams
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.sendActionToCoreApp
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

// Without blockData the action is sent to the core app; the result arrives later as blockData.
suspend fun BlockGoogleWalletAddPass(
    primary: String,
    block: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData? = null,
): BffBPBlock? {
    if (blockData == null) {
        block.tryExecute {
            // Input vars are read by name, so these names must match the ones the block defines.
            val varIssuerEmail = getVarInValue("issuer_email", block, bp, primary)
            val varIssuerId = getVarInValue("issuer_id", block, bp, primary)
            val varGenericPass = getVarInValue("generic_pass", block, bp, primary)
            // The block data is packed into the outgoing params and marked CURRENT.
            val data = BpsBlockData(bp.externalId, bp.id, block.id, primary, BpsBlockDataType.CURRENT)
            // The generic_pass var holds a JSON list of passes; if the var is missing the list
            // sent is null.
            val genericPassArr: List<BpsGoogleGenericPass>? = if (varGenericPass != null) json.decodeFromString(varGenericPass) else null
            val params = BffWalletActionParams (varIssuerEmail, varIssuerId, genericPassArr, data)
            val toSend = Json.encodeToJsonElement(params)
            sendActionToCoreApp(BffActionType.GOOGLE_WALLET_ADD_PASS, toSend)
            Napier.logcat("LOGS", "Block: ${block}, START ASYNC, data=${Json.encodeToString(params)}")
        }
        // Null is returned even after the action is sent, because there is no result yet.
        return null
    } else {
        // A reply without params sets no vars and ends at the final null, so the flow does not
        // advance.
        if (blockData.params != null) {
            val response = json.decodeFromJsonElement<BpsWalletParams>(blockData.params!!)
            // Output vars are strings, so success is stored as "true" or "false".
            setVarOutValue("success", response.success.toString(), block, primary)
            setVarOutValue("error", response.error, block, primary)
            Napier.logcat("LOGS", "Block: ${block}, END ASYNC, blockData=${Json.encodeToString(blockData.params!!)}")
            return block.nextBlock(bp)
        }

    }
    return null
}

// Without blockData the action is sent to the core app; the result arrives later as blockData.
suspend fun BlockGoogleWalletAvailable(
    primary: String,
    block: BffBPBlock,
    bp: BffBP,
    blockData: BpsBlockData? = null,
): BffBPBlock? {
    if (blockData == null) {
        block.tryExecute {
            val data = BpsBlockData(bp.externalId, bp.id, block.id, primary, BpsBlockDataType.CURRENT)
            // Only the block data is set here; this action needs no input vars.
            val params = BffWalletActionParams (_blockData = data)
            val toSend = Json.encodeToJsonElement(params)
            sendActionToCoreApp(BffActionType.GOOGLE_WALLET_AVAILABLE, toSend)
            Napier.logcat("LOGS", "Block: ${block}, START ASYNC, data=${Json.encodeToString(params)}")
        }
        return null
    } else {
        if (blockData.params != null) {
            val response = json.decodeFromJsonElement<BpsWalletParams>(blockData.params!!)
            setVarOutValue("success", response.success.toString(), block, primary)
            // Availability is stored as text, in the same way as success.
            setVarOutValue("available", response.available.toString(), block, primary)
            setVarOutValue("error", response.error, block, primary)
            Napier.logcat("LOGS", "Block: ${block}, END ASYNC, blockData=${Json.encodeToString(blockData.params!!)}")
            return block.nextBlock(bp)
        }

    }
    // This is reached only when a reply arrives without params.
    return null
}
