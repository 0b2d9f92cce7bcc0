/*
 * Turns block inputs into elliptic-curve key material: it derives AES keys by ECDH, generates EC
 * and EdDSA key pairs, and makes EdDSA signatures. Each block reads named inputs from its
 * BffBPData, stores results as named outputs, and catches every exception inside the block. It
 * then returns bpBlock.nextBlock(bp) whether or not the work succeeded. EC keys move between
 * blocks as X.509 public and PKCS#8 private encodings. EdDSA keys move as the raw encodings from
 * the EdDSA parameter classes, so the two key formats can't be swapped between blocks.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsAESKeySize
import io.appmaster.sdk.entity.bps.companents.BpsEllipticNamedCurve
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement
import javax.crypto.spec.SecretKeySpec
import io.appmaster.sdk.entity.bps.companents.BpsEdDSAKeySize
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

/**
 * Derives an AES key from a local private key and a peer public key. On failure, ErrorOutputWriter
 * receives the exception together with the "error" and "success" output names.
 */
suspend fun BffBPData.BlockEcdhDeriveAesKey(): BffBPBlock? {

    try {

        // Get inputs
        val privateKeyBytes = getVarInByteArrayValue("private_key") ?: throw IllegalArgumentException("Private key is missing")
        // Both keys must be EC encodings that KeyFactory "EC" accepts: PKCS#8 for the private key
        // and X.509 for the public key. Any other bytes throw inside the try and take the error
        // path.
        val publicKeyBytes = getVarInByteArrayValue("public_key") ?: throw IllegalArgumentException("Public key is missing")
        // key_size is matched against the enum constant's name, not its numeric value.
        val keySizeName: (BpsAESKeySize) -> String? = { it.name }
        val keySizeIn = getVarInValue("key_size")
        val keySize = BpsAESKeySize.values().firstOrNull {
            keySizeName(it) == keySizeIn
        }?.value ?: throw IllegalArgumentException("Key size is missing")

        // Derive AES key using ECDH
        val keyFactory = KeyFactory.getInstance("EC")
        // Both keys must be on the same curve, or doPhase or generateSecret throws.
        val publicKey = keyFactory.generatePublic(X509EncodedKeySpec(publicKeyBytes))
        val privateKey = keyFactory.generatePrivate(PKCS8EncodedKeySpec(privateKeyBytes))
        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(privateKey)
        keyAgreement.doPhase(publicKey, true)
        // The raw ECDH secret is used directly, with no key-derivation step in between.
        val sharedSecret = keyAgreement.generateSecret()

        // The derived AES key (truncate based on key size)
        val key = SecretKeySpec(sharedSecret, 0, keySize / 8, "AES")

        // Save output
        setVarOutValue("key", key.encoded)
        setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, key=${key.encoded}")

    } catch (e: Exception) {

        // Save output
        ErrorOutputWriter.writeError(e, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")

    }

    return bpBlock.nextBlock(bp)   // Next Block
}

/**
 * Makes an EC key pair through the "ECDH" algorithm of the "SC" provider. On failure it only logs,
 * so neither key output is written.
 */
suspend fun BffBPData.BlockEcdhGenKeyPair(): BffBPBlock? {

    try {

        // Get input named-curve
        val curveName: (BpsEllipticNamedCurve) -> String? = { it.name }
        // named_curve is compared with the enum constant's name. The constant's value then becomes
        // the curve name passed to ECGenParameterSpec.
        val namedCurveIn = getVarInValue("named_curve")
        val namedCurve = BpsEllipticNamedCurve.values().firstOrNull {
            curveName(it) == namedCurveIn
        } ?: throw IllegalArgumentException("Named curve is missing")

        // Generate key pair
        val keyGen = KeyPairGenerator.getInstance("ECDH", "SC")
        val ecSpec = ECGenParameterSpec(namedCurve.value)
        keyGen.initialize(ecSpec)
        val keyPair = keyGen.generateKeyPair()

        // The generated key pair
        val publicKey = keyPair.public.encoded
        val privateKey = keyPair.private.encoded

        // Save output
        setVarOutValue("public_key", publicKey)
        setVarOutValue("private_key", privateKey)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, namedCurve=$namedCurve, publicKey=$publicKey, privateKey=$privateKey")

    } catch (e: Exception) {

        // Log the error
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")

    }

    return bpBlock.nextBlock(bp)   // Next Block
}

/**
 * Does the same job as the ECDH generator, but uses the default "EC" KeyPairGenerator. Its failure
 * path also only logs.
 */
suspend fun BffBPData.BlockEcdsaGenKeyPair(): BffBPBlock? {

    try {

        // Get input named-curve
        val curveName: (BpsEllipticNamedCurve) -> String? = { it.name }
        val namedCurveIn = getVarInValue("named_curve")
        val namedCurve = BpsEllipticNamedCurve.values().firstOrNull {
            curveName(it) == namedCurveIn
        } ?: throw IllegalArgumentException("Named curve is missing")

        // Generate key pair
        val keyPairGen = KeyPairGenerator.getInstance("EC")
        val ecSpec = ECGenParameterSpec(namedCurve.value)
        keyPairGen.initialize(ecSpec)
        val keyPair = keyPairGen.generateKeyPair()

        // The generated key-pair
        val publicKey = keyPair.public.encoded
        val privateKey = keyPair.private.encoded

        // Save output
        setVarOutValue("public_key", publicKey)
        setVarOutValue("private_key", privateKey)
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, namedCurve=$namedCurve, publicKey=$publicKey, privateKey=$privateKey")

    } catch (e: Exception) {

        // Log the error
        if (CoreApplication.isShowLogcat()) bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")

    }

    return bpBlock.nextBlock(bp)   // Next Block
}

/**
 * Maps a key-size constant to the name that key_size input is compared against. SIZE_256 maps to
 * "Ed25519" and every other constant maps to "Ed448".
 */
private object EdDsaKeySizeJsonNameRefA {
    val instance: (BpsEdDSAKeySize) -> String = { keySize ->
        when (keySize) {
            BpsEdDSAKeySize.SIZE_256 -> "Ed25519"
            else -> "Ed448"
        }
    }
}

/**
 * Makes an Ed25519 or Ed448 key pair through the Bouncy Castle low-level generators. On failure it
 * writes only "error" and never sets "success".
 */
suspend fun BffBPData.BlockEdDsaGenKeyPair(): BffBPBlock? {
    try {
        val keySizeValue = getVarInValue("key_size")
        // find returns the first constant whose mapped name matches. If several constants map to
        // "Ed448", the earliest of them is chosen.
        val keySize = BpsEdDSAKeySize.entries.find {
            EdDsaKeySizeJsonNameRefA.instance(it) == keySizeValue
        } ?: throw IllegalArgumentException("Key size is missing")

        // The pair holds the raw public and private key bytes. For Ed25519 that is 32 and 32
        // bytes; for Ed448 it is 57 and 57.
        val (pubEnc, privEnc) = when (keySize) {
            BpsEdDSAKeySize.SIZE_256 -> {
                // Each key pair draws its randomness from a new SecureRandom.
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
        setVarOutValue("error", e.toString())
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Performs the same mapping as EdDsaKeySizeJsonNameRefA, so the signing block reads key_size the
 * same way as the key generator.
 */
private object EdDsaKeySizeJsonNameRefB {
    val instance: (BpsEdDSAKeySize) -> String = { keySize ->
        when (keySize) {
            BpsEdDSAKeySize.SIZE_256 -> "Ed25519"
            else -> "Ed448"
        }
    }
}

/**
 * Signs the "hash" input with a raw EdDSA private key, such as the one BlockEdDsaGenKeyPair
 * writes. It sets "success" on both paths.
 */
suspend fun BffBPData.BlockEdDsaSign(): BffBPBlock? {
    try {
        val privateKey = getVarInByteArrayValue("private_key") ?: throw IllegalArgumentException("Private key is missing")
        val hashToSign = getVarInByteArrayValue("hash") ?: throw IllegalArgumentException("Hash to sign is missing")
        val keySizeValue = getVarInValue("key_size")
        // key_size has to match the curve of the private key. A 57-byte Ed448 key read as Ed25519
        // uses only its first 32 bytes and still signs without error.
        val keySize = BpsEdDSAKeySize.entries.find {
            EdDsaKeySizeJsonNameRefB.instance(it) == keySizeValue
        } ?: throw IllegalArgumentException("Key size is missing")

        val signature: ByteArray = when (keySize) {
            BpsEdDSAKeySize.SIZE_256 -> {
                // The key is read from offset 0. If the input has fewer bytes than the curve's key
                // length, the constructor throws and the error path runs.
                val priv = Ed25519PrivateKeyParameters(privateKey, 0)
                // The input bytes are passed as the message to pure Ed25519, which hashes them
                // again internally as part of signing.
                val signer = Ed25519Signer().apply { init(true, priv); update(hashToSign, 0, hashToSign.size) }
                signer.generateSignature()
            }

            else -> {
                val priv = Ed448PrivateKeyParameters(privateKey, 0)
                // Ed448Signer is given an empty context. Any verifier must use that same empty
                // context, or the signature won't verify.
                val signer = Ed448Signer(ByteArray(0)).apply { init(true, priv); update(hashToSign, 0, hashToSign.size) }
                signer.generateSignature()
            }
        }

        // The signature is 64 bytes for Ed25519 and 114 bytes for Ed448.
        setVarOutValue("signature", signature)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                "LOGS",
                "Block: ${bpBlock.funcName}, success=true, signature=${signature}"
            )
        }
    } catch (e: Exception) {
        // On failure, "signature" is not written, so it keeps whatever value it had before.
        setVarOutValue("error", e.toString())
        setVarOutValue("success", false)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$e")
        }
    }
    return bpBlock.nextBlock(bp)
}
