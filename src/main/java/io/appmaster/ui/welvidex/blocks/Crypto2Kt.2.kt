package io.appmaster.ui.welvidex.blocks

import androidx.media3.extractor.e_2
import app.welvidex.FuncErrorWriter
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsHashType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

// ECDSA sign and verify blocks. They read their inputs from the block's variables, choose the
// hash algorithm from the hash type name, and report success or the error to the log.
suspend fun BffBPData.BlockEcdsaSign() : BffBPBlock? {
    // Any Exception below, a missing input included, is caught, so the flow still moves on to the
    // next block with success=false.
    try {
        val privateKeyBytes = getVarInByteArrayValue("private_key")
            ?: throw IllegalArgumentException("Private key is missing")

        val dataToSign = getVarInByteArrayValue("hash")
            ?: throw IllegalArgumentException("Hash to sign is missing")

        val hashTypeName: (BpsHashType) -> String = { it.name }
        val hashTypearg = getVarInValue("hash_type")
        // Matches the exact, case-sensitive enum name; an absent or unknown name throws and ends
        // as success=false.
        val hashType = BpsHashType.values().find { hashTypeName(it) == hashTypearg }  ?: throw IllegalArgumentException("Hash type is missing")
        // This value followed by "withECDSA" must form a JCA algorithm name, or
        // Signature.getInstance throws.
        val hashTypeValue = hashType.value



        // Convert PKCS#8 encoded private key bytes to PrivateKey
        val keySpec = PKCS8EncodedKeySpec(privateKeyBytes)
        val keyFactory = KeyFactory.getInstance("EC")
        // Bytes that are not a PKCS#8 EC key make this throw InvalidKeySpecException.
        val signPrivateKey = keyFactory.generatePrivate(keySpec)

        // Sign the data (or hash)
        val signature = Signature.getInstance("${hashTypeValue}withECDSA").apply {
            initSign(signPrivateKey)
            // The signature digests these bytes with the chosen hash, so "hash" is hashed once
            // more rather than signed as it is.
            update(dataToSign)
        }.sign()

        // Set the signature in output variable
        setVarOutValue("signature", signature)
        // Written only after signing has succeeded; on failure no signature output is set.
        setVarOutValue("success", true)

        if(CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat(
                "LOGS",
                "Block: ${this.bpBlock.funcName}, success=true, signature=${signature}"
            )
        }
    } catch (e: Exception) {
        // Record the error and set success to false
        e_2.d(e, this, "error", false, "success")
        if(CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat(
                "LOGS",
                FuncErrorWriter.appendFuncError(
                    this, StringBuilder("Block: "), ", success=false, error=", e
                )
            )
        }
    }

    // Return the next block
    return this.bpBlock.nextBlock(this.bp)
}

suspend fun BffBPData.BlockEcdsaVerify() : BffBPBlock? {
    try {
        val publicKeyBytes = getVarInByteArrayValue("public_key")
            ?: throw IllegalArgumentException("Public key is missing")

        val signature = getVarInByteArrayValue("signature")
            ?: throw IllegalArgumentException("Signature is missing")

        val dataToVerify = getVarInByteArrayValue("hash")
            ?: throw IllegalArgumentException("Data(hash) to sign is missing")

        val hashTypeName: (BpsHashType) -> String = { it.name }
        val hashTypearg = getVarInValue("hash_type")
        val hashType = BpsHashType.values().find { hashTypeName(it) == hashTypearg }  ?: throw IllegalArgumentException("Hash type is missing")
        val hashTypeValue = hashType.value

        // Convert X.509 encoded public key bytes to PublicKey
        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("EC")
        // Expects X.509 SubjectPublicKeyInfo bytes; anything else throws here.
        val verifyPublicKey = keyFactory.generatePublic(keySpec)

        // Verify the signature
        val isValid = Signature.getInstance("${hashTypeValue}withECDSA").apply {
            // A well-formed signature that does not match gives false, while a malformed one
            // throws and is recorded as an error.
            initVerify(verifyPublicKey)
            update(dataToVerify)
        }.verify(signature)

        // Set the verification result in output variable
        setVarOutValue("success", isValid)

        if(CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat(
                "LOGS",
                "Block: ${this.bpBlock.funcName}, success=${isValid}"
            )
        }

    } catch (e: Exception) {
        // Record the error and set success to false
        e_2.d(e, this, "error", false, "success")
        if(CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat(
                "LOGS",
                FuncErrorWriter.appendFuncError(
                    this, StringBuilder("Block: "), ", success=false, error=", e
                )
            )
        }
    }

    // Return the next block
    return this.bpBlock.nextBlock(this.bp)
}
