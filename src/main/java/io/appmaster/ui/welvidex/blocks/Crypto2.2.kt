package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsEdDSAKeySize
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import java.security.SecureRandom

import org.bouncycastle.crypto.KeyGenerationParameters
import org.bouncycastle.crypto.generators.Ed25519KeyPairGenerator
import org.bouncycastle.crypto.generators.Ed448KeyPairGenerator
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.Ed448PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed448PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.crypto.signers.Ed448Signer

private object EdDsaKeySizeJsonNameRefA {
    val instance: (BpsEdDSAKeySize) -> String = { keySize ->
        when (keySize) {
            BpsEdDSAKeySize.SIZE_256 -> "Ed25519"
            else -> "Ed448"
        }
    }
}

/**
 * Writes raw public_key and private_key encodings: 32 bytes each for Ed25519, 57 for Ed448.
 */
suspend fun BffBPData.BlockEdDsaGenKeyPair(): BffBPBlock {
    try {
        val keySizeValue = getVarInValue("key_size")
        val keySize = BpsEdDSAKeySize.entries.find {
            EdDsaKeySizeJsonNameRefA.instance(it) == keySizeValue
        } ?: throw IllegalArgumentException("Key size is missing")

        // Every entry other than SIZE_256 maps to "Ed448", so find returns the first such entry,
        // and any other key_size text throws.
        val (pubEnc, privEnc) = when (keySize) {
            BpsEdDSAKeySize.SIZE_256 -> {
                val g = Ed25519KeyPairGenerator().apply { init(KeyGenerationParameters(SecureRandom(), 255)) }
                val kp = g.generateKeyPair()
                (kp.public as Ed25519PublicKeyParameters).encoded to (kp.private as Ed25519PrivateKeyParameters).encoded
            }

            else -> {
                val g = Ed448KeyPairGenerator().apply { init(KeyGenerationParameters(SecureRandom(), 448)) }
                val kp = g.generateKeyPair()
                (kp.public as Ed448PublicKeyParameters).encoded to (kp.private as Ed448PrivateKeyParameters).encoded
            }
        }

        setVarOutValue("public_key", pubEnc)
        setVarOutValue("private_key", privEnc)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, keySize=$keySize, publicKey=${pubEnc}, privateKey=${privEnc}"
            )
        }
    } catch (e: Exception) {
        // Failures are reported through "error" rather than rethrown, so the flow still moves on
        // to the next block.
        setVarOutValue("error", e.toString())
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Must give the same names as EdDsaKeySizeJsonNameRefA, or a key_size accepted by generation is
 * rejected when signing.
 */
private object EdDsaKeySizeJsonNameRefB {
    val instance: (BpsEdDSAKeySize) -> String = { keySize ->
        when (keySize) {
            BpsEdDSAKeySize.SIZE_256 -> "Ed25519"
            else -> "Ed448"
        }
    }
}

suspend fun BffBPData.BlockEdDsaSign(): BffBPBlock {
    try {
        val privateKey = getVarInByteArrayValue("private_key") ?: throw IllegalArgumentException("Private key is missing")
        val hashToSign = getVarInByteArrayValue("hash") ?: throw IllegalArgumentException("Hash to sign is missing")
        val keySizeValue = getVarInValue("key_size")
        val keySize = BpsEdDSAKeySize.entries.find {
            EdDsaKeySizeJsonNameRefB.instance(it) == keySizeValue
        } ?: throw IllegalArgumentException("Key size is missing")

        val signature: ByteArray = when (keySize) {
            BpsEdDSAKeySize.SIZE_256 -> {
                // Reads the raw key from offset 0, so it needs at least 32 bytes; a shorter array
                // throws and is reported as an error.
                val priv = Ed25519PrivateKeyParameters(privateKey, 0)
                // The "hash" bytes are signed as the whole message in pure EdDSA. The signer
                // hashes them again itself.
                val signer = Ed25519Signer().apply { init(true, priv); update(hashToSign, 0, hashToSign.size) }
                signer.generateSignature()
            }

            else -> {
                val priv = Ed448PrivateKeyParameters(privateKey, 0)
                // Empty Ed448 context, so verifiers must also use an empty context or the 114-byte
                // signature fails.
                val signer = Ed448Signer(ByteArray(0)).apply { init(true, priv); update(hashToSign, 0, hashToSign.size) }
                signer.generateSignature()
            }
        }

        setVarOutValue("signature", signature)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, success=true, signature=${signature}"
            )
        }
    } catch (e: Exception) {
        setVarOutValue("error", e.toString())
        setVarOutValue("success", false)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")
        }
    }
    return bpBlock.nextBlock(bp)
}
