/*
 * Three blueprint block handlers manage one session key pair held by KeyManager: they check that
 * it exists, generate a new one, or delete it. Each picks its alias through JWTManager.isWrapper
 * and writes its outputs onto the receiving BffBPData. Each may log, then returns
 * nextBlock(bpBlock, bp), so the flow goes on to the next block even after an exception.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.utils.JWTManager
import io.appmaster.ui.welvidex.utils.KeyManager
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import io.github.aakira.napier.Napier
import java.security.interfaces.ECPublicKey

/**
 * Writes only the "exists" output and never calls setResult; if the lookup throws, "exists" is
 * left unset and the error is only logged.
 */
fun BffBPData.BlockAuthCheckSessionKey(): BffBPBlock? {
    try {
        // The wrapper app keeps its session key under a different alias than the BFF one
        val key = if (JWTManager.isWrapper) KeyManager.appMasterSessionKey else KeyManager.appMasterBffSessionKey
        val exists = KeyManager.isKeyPresent(key)
        setVarOutValue("exists", exists)
        if (CoreApplication.isShowLogcat()) {
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, exists=$exists")
        }
    } catch (e: Exception) {
        if (CoreApplication.isShowLogcat()) {
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")
        }
    }
    return nextBlock(bpBlock, bp)
}

fun BffBPData.BlockAuthGenerateSessionKey(): BffBPBlock? {
    try {
        // Uses the same alias as the check and remove blocks, chosen by isWrapper.
        val key = if (JWTManager.isWrapper) KeyManager.appMasterSessionKey else KeyManager.appMasterBffSessionKey
        // Deleting first means the alias holds only the newly generated pair afterwards.
        KeyManager.deleteKey(key)
        val keyPair = KeyManager.generateAndStoreKeyPair(key)
        // A public key that is not an ECPublicKey makes this cast throw, which the catch below
        // reports as setResult(false, ...).
        val publicKey = JWTManager.publicKeyToJwk(keyPair.public as ECPublicKey)
        setVarOutValue("public_key", publicKey)
        setResult(true)
        if (CoreApplication.isShowLogcat()) {
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, publicKey=$publicKey")
        }
    } catch (e: Exception) {
        setResult(false, e.toString())
        if (CoreApplication.isShowLogcat()) {
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")
        }
    }
    return nextBlock(bpBlock, bp)
}

fun BffBPData.BlockAuthRemoveSessionKey(): BffBPBlock? {
    try {
        // Failures are reported the same way as in generation, through setResult(false, message).
        KeyManager.deleteKey(if (JWTManager.isWrapper) KeyManager.appMasterSessionKey else KeyManager.appMasterBffSessionKey)
        setResult(true)
        if (CoreApplication.isShowLogcat()) {
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true")
        }
    } catch (e: Exception) {
        setResult(false, e.toString())
        if (CoreApplication.isShowLogcat()) {
            Napier.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")
        }
    }
    return nextBlock(bpBlock, bp)
}
