/*
 * Implements the cryptographic blocks of a block-program interpreter. Each Block function reads
 * named inputs from a BffBPData, runs one JCA or BouncyCastle operation (AES, ECDSA, EdDSA, HMAC,
 * PBKDF2, PKCS7 padding, or RSA with PKCS#1, OAEP or PSS), writes named outputs such as value,
 * key, signature and success, and returns the block chosen by bpBlock.nextBlock. Exceptions are
 * caught inside each block and turned into error and success outputs, or only a log line, so
 * control always reaches the next block and later blocks must read success. Keys pass between
 * blocks as byte arrays: RSA public keys in X.509 form and private keys in PKCS#8 form, parsed
 * back with KeyFactory. Logging in every block is gated by CoreApplication.isShowLogcat.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsAESKeySize
import io.appmaster.sdk.entity.bps.companents.BpsAESMode
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import app.welvidex.FuncErrorWriter
import io.appmaster.sdk.entity.bps.companents.BpsHashType
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import io.appmaster.sdk.entity.bps.companents.BpsEdDSAKeySize
import javax.crypto.Mac
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.params.Ed448PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.crypto.signers.Ed448Signer
import io.appmaster.sdk.entity.bps.companents.BpsPBKDF2HashType
import io.appmaster.ui.welvidex.utils.KeyManager
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import io.appmaster.sdk.entity.bps.companents.BpsRSAKeySize
import java.security.KeyPairGenerator
import java.security.spec.MGF1ParameterSpec
import java.security.spec.PSSParameterSpec

/**
 * Decrypts value with AES using the given key, iv, mode and key size, and writes the plaintext to
 * the value output. The transformation pads with PKCS5Padding, so the ciphertext must use the same
 * mode, key, IV and padding, as BlockAesEncrypt does.
 */
suspend fun BffBPData.BlockAesDecrypt(): BffBPBlock? {
    // Any exception below lands in the catch, including the IllegalArgumentExceptions for absent
    // inputs. The catch writes error and success=false instead of propagating.
    try {
        // === 1. Получаем параметры и валидируем ===
        val iv = getVarInByteArrayValue("iv")
            ?: throw IllegalArgumentException("IV is missing")
        val key = getVarInByteArrayValue("key")
            ?: throw IllegalArgumentException("Key is missing")
        val value = getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")
        // getVarInValue returns the raw text of the mode input, which is then compared with enum
        // constant names.
        val modeName = getVarInValue("mode")
        // The mode must equal an enum constant name exactly, case included. A null name and an
        // unknown name both end in the same "Mode is missing" exception.
        val paramsMode: BpsAESMode = BpsAESMode.values().firstOrNull { it.name == modeName }
            ?: throw IllegalArgumentException("Mode is missing")
        // === 2. Преобразуем в JCA строки ===
        val paramsModeJca = paramsMode.value
        val keySizeName = getVarInValue("key_size")
        val paramsKeySize: BpsAESKeySize = BpsAESKeySize.values().firstOrNull { it.name == keySizeName }
            ?: throw IllegalArgumentException("Key size is missing")
        // keySizeBits is a bit count. Dividing it by 8 below gives the number of key bytes taken
        // from the key input.
        val keySizeBits = paramsKeySize.value
        // === 3. Собираем transformation: "AES/CBC/PKCS5Padding" ===
        val transformation = "AES/$paramsModeJca/PKCS5Padding"
        // === 4. Инициализируем шифр ===
        val cipher = Cipher.getInstance(transformation)
        // Only the first keySizeBits / 8 bytes of key are used. With a 256-bit size and a 40-byte
        // key, bytes 0..31 form the AES key and the rest are ignored. A key shorter than that
        // length makes the constructor throw, and the catch reports it.
        val keySpec = SecretKeySpec(key, 0, keySizeBits / 8, "AES")
        // The IV is taken as given, with no length check here. A length the mode rejects fails in
        // cipher.init.
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        // === 5. Расшифровываем ===
        val encryptedBytes = cipher.doFinal(value)
        // === 6. Записываем результат в выход ===
        setVarOutValue("value", encryptedBytes)
        // success is written only after value. A failure in doFinal therefore skips both writes
        // and goes to the catch.
        setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) {
            // Interpolating a ByteArray prints its type and identity hash, not its bytes, so this
            // line does not show the decrypted contents.
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, success=true, value=$encryptedBytes")
        }
    } catch (e: Exception) {
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, success=false, error=$e")
        }
        // e.message is null for exceptions created without a message, and that null is what
        // reaches the error output.
        setVarOutValue("error", e.message)
        setVarOutValue("success", false)
    }
    // === 7. Переходим к следующему блоку ===
    return this.bpBlock.nextBlock(this.bp)
}

/**
 * Encrypts value with AES under the caller's key and iv, then writes the ciphertext and the same
 * iv back out. A later BlockAesDecrypt can therefore take both outputs unchanged. No IV is
 * generated here, so choosing a fresh iv per key is up to the graph.
 */
suspend fun BffBPData.BlockAesEncrypt(): BffBPBlock? {
    try {
        // === 1. Получаем параметры и валидируем ===
        val key = getVarInByteArrayValue("key") ?: throw IllegalArgumentException("Key is missing")
        val iv = getVarInByteArrayValue("iv") ?: throw IllegalArgumentException("IV is missing")
        val value = getVarInByteArrayValue("value") ?: throw IllegalArgumentException("Value is missing")
        val modeName = getVarInValue("mode")
        val paramsMode: BpsAESMode = BpsAESMode.values().firstOrNull { it.name == modeName }
            ?: throw IllegalArgumentException("Mode is missing")
        // === 2. Преобразуем в JCA строки ===
        val paramsModeJca =
            paramsMode.value
        val keySizeName = getVarInValue("key_size")
        // Key size is matched on the constant name, exactly as in BlockAesDecrypt and
        // BlockAesGenKey, so one key_size value serves all three.
        val paramsKeySize: BpsAESKeySize = BpsAESKeySize.values().firstOrNull { it.name == keySizeName }
            ?: throw IllegalArgumentException("Key size is missing")
        val keySizeBits =
            paramsKeySize.value
        // === 3. Собираем transformation: "AES/CBC/PKCS5Padding" ===
        val transformation = "AES/${paramsModeJca}/PKCS5Padding"
        // === 4. Инициализируем шифр ===
        val cipher = Cipher.getInstance(transformation)
        // Same truncation as decryption: keySizeBits / 8 bytes from offset 0, so 128 bits takes 16
        // bytes. Encrypt and decrypt thus derive the identical AES key even from an over-long key
        // array.
        val keySpec = SecretKeySpec(key, 0, keySizeBits / 8, "AES")
        val ivSpec = IvParameterSpec(iv)
        // In block modes, ENCRYPT_MODE with PKCS5Padding pads to a multiple of 16 bytes. For
        // example, 20 plaintext bytes become 32 ciphertext bytes, and 16 bytes become 32 because a
        // whole pad block is added.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        // === 5. Шифруем ===
        val encryptedBytes = cipher.doFinal(value)
        // === 6. Записываем результат в выход ===
        setVarOutValue("value", encryptedBytes)
        // The iv output echoes the input array, so the graph can carry IV and ciphertext together
        // to the decrypt block.
        setVarOutValue("iv", iv)
        setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, success=true, iv=$iv, value=$encryptedBytes")
        }
    } catch (e: Exception) {
        // On failure this call does not write value or iv; only error and success change.
        setVarOutValue("error", e.message)
        setVarOutValue("success", false)
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, success=false, error=$e")
        }
    }
    // === 7. Переходим к следующему блоку ===
    return this.bpBlock.nextBlock(this.bp)
}

/**
 * Generates a random AES key of the chosen size with KeyGenerator and writes its raw bytes to key.
 * It writes no success or error output, so a failure shows only in the log and as an unset key.
 */
suspend fun BffBPData.BlockAesGenKey(): BffBPBlock? {
    try {
        // === 1. Получаем и валидируем размер ключа ===
        val keySizeName = getVarInValue("key_size")
        // Matching on the constant name keeps key_size compatible with the AES encrypt and decrypt
        // blocks.
        val paramsKeySizeBits: BpsAESKeySize = BpsAESKeySize.values().firstOrNull { it.name == keySizeName }
            ?: throw IllegalArgumentException("Key size is missing")
        val keySizeBits = paramsKeySizeBits.value
        // === 2. Генерируем ключ ===
        val keyGen = KeyGenerator.getInstance("AES")
        // init takes the size in bits. For 256 the encoded key is 32 bytes, which BlockAesEncrypt
        // uses in full when given the same key_size.
        keyGen.init(keySizeBits)
        val key = keyGen.generateKey()
        val encodedKey = key.encoded // это ByteArray, реальные байты
        // === 3. Записываем ключ как массив байт ===
        setVarOutValue("key", encodedKey)
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, keySize=$keySizeBits, encodedKey=$encodedKey")
        }
    } catch (e: Exception) {
        // This catch only logs. Unlike most other blocks, it leaves error and success untouched.
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, error=$e")
        }
    }
    // === 4. Переходим к следующему блоку ===
    return this.bpBlock.nextBlock(this.bp)
}

// ECDSA sign and verify blocks. They read their inputs from the block's variables, choose the
// hash algorithm from the hash type name, and report success or the error to the log.
suspend fun BffBPData.BlockEcdsaSign() : BffBPBlock? {
    try {
        // The key must be a PKCS#8 encoding, because it is parsed further down with an EC
        // KeyFactory.
        val privateKeyBytes = getVarInByteArrayValue("private_key")
            ?: throw IllegalArgumentException("Private key is missing")

        // The bytes under hash are fed to Signature as the message. SHAxxxwithECDSA digests them
        // again, so the exact same bytes must be given to BlockEcdsaVerify.
        val dataToSign = getVarInByteArrayValue("hash")
            ?: throw IllegalArgumentException("Hash to sign is missing")

        // hashTypeName yields the enum constant name, so hash_type is matched by name here, not by
        // value.
        val hashTypeName: (BpsHashType) -> String = { it.name }
        val hashTypearg = getVarInValue("hash_type")
        val hashType = BpsHashType.values().find { hashTypeName(it) == hashTypearg }  ?: throw IllegalArgumentException("Hash type is missing")
        // value becomes the digest prefix of the JCA name: a value of SHA256 gives
        // SHA256withECDSA. An unsupported prefix throws NoSuchAlgorithmException in getInstance.
        val hashTypeValue = hashType.value



        // Convert PKCS#8 encoded private key bytes to PrivateKey
        val keySpec = PKCS8EncodedKeySpec(privateKeyBytes)
        val keyFactory = KeyFactory.getInstance("EC")
        // Bytes that are not a PKCS#8 EC key make generatePrivate throw InvalidKeySpecException,
        // which the catch reports.
        val signPrivateKey = keyFactory.generatePrivate(keySpec)

        // Sign the data (or hash)
        val signature = Signature.getInstance("${hashTypeValue}withECDSA").apply {
            initSign(signPrivateKey)
            update(dataToSign)
        }.sign()

        // Set the signature in output variable
        setVarOutValue("signature", signature)
        // The JCA ECDSA signature is DER-encoded, which is the form Signature.verify in
        // BlockEcdsaVerify takes back.
        setVarOutValue("success", true)

        if(CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat(
                "LOGS",
                "Block: ${this.bpBlock.funcName}, success=true, signature=${signature}"
            )
        }
    } catch (e: Exception) {
        // Record the error and set success to false
        ErrorOutputWriter.writeError(e, this, "error", false, "success")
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

/**
 * Verifies an ECDSA signature over the hash bytes with an X.509 public key and writes the boolean
 * result to success. A signature that does not match yields success=false through the normal path.
 * Unparsable keys or malformed signature bytes throw and go through the catch.
 */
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
        // Must resolve to the hash type used when signing, because the algorithm name is rebuilt
        // from it.
        val hashTypeValue = hashType.value

        // Convert X.509 encoded public key bytes to PublicKey
        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("EC")
        // X509EncodedKeySpec expects a SubjectPublicKeyInfo structure, the standard encoding
        // returned by PublicKey.encoded.
        val verifyPublicKey = keyFactory.generatePublic(keySpec)

        // Verify the signature
        val isValid = Signature.getInstance("${hashTypeValue}withECDSA").apply {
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
        ErrorOutputWriter.writeError(e, this, "error", false, "success")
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

// Block handlers that verify EdDSA signatures and that generate, sign and verify HMAC keys
// and values. Each one writes its outcome to the block output and logs it when logging is on.
suspend fun BffBPData.BlockEdDsaVerify(): BffBPBlock? {
    val data = this
    try {
        // These are raw public key bytes, not X.509. The BouncyCastle parameter classes below read
        // a fixed-length key from offset 0: 32 bytes for Ed25519 and 57 for Ed448. A shorter array
        // throws and is caught.
        val publicKey = data.getVarInByteArrayValue("public_key")
            ?: throw IllegalArgumentException("Public key is missing")
        val signature = data.getVarInByteArrayValue("signature")
            ?: throw IllegalArgumentException("Signature is missing")
        val hash = data.getVarInByteArrayValue("hash")
            ?: throw IllegalArgumentException("Data(hash) to sign is missing")

        // takeIf turns an unknown name into null, and find on null gives null as well. A missing
        // key_size and an unrecognised one therefore reach the same exception.
        val keySize = data.getVarInValue("key_size")
            .takeIf { it in BpsEdDSAKeySize.entries.map { it.name } }
            .let{ enumName ->
                BpsEdDSAKeySize.entries.find { it.name == enumName }
            } ?: throw IllegalArgumentException("Key size is missing")

        // Only SIZE_256 selects Ed25519; every other BpsEdDSAKeySize entry falls into the Ed448
        // branch.
        val ret = when(keySize){
            BpsEdDSAKeySize.SIZE_256 -> {
                val publicKeyParams = Ed25519PublicKeyParameters(publicKey, 0)
                val verifier = Ed25519Signer()
                verifier.init(false, publicKeyParams)
                // The whole hash array is the signed message, and Ed25519 hashes it internally. It
                // must be byte-for-byte what the signer processed.
                verifier.update(hash, 0, hash.size)

                verifier.verifySignature(signature)
            }
            else -> {
                val publicKeyParams = Ed448PublicKeyParameters(publicKey, 0)
                // Ed448Signer is built with a context array, and verification succeeds only when
                // the signer used the same context.
                val verifier = Ed448Signer(byteArrayOf())
                verifier.init(false, publicKeyParams)
                verifier.update(hash, 0, hash.size)

                verifier.verifySignature(signature)
            }
        }

        // verifySignature returns a boolean, so a non-matching signature is reported as
        // success=false without an error output.
        data.setVarOutValue("success", ret)

        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, success=$ret")

    } catch (e: Exception) {
        // Report the failure through the "error" and "success" outputs
        ErrorOutputWriter.writeError(e, data, "error", false, "success")
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", FuncErrorWriter.appendFuncError(data, StringBuilder("Block: "), ", success=false, error=", e))
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Generates a random HMAC key for the chosen hash with KeyGenerator, using the provider's default
 * length, and writes its bytes to key. Like BlockAesGenKey, it writes no success or error output.
 */
suspend fun BffBPData.BlockHmacGenKey(): BffBPBlock? {
    val data = this
    try {
        // hash_type is matched by enum constant name. A null or unknown name becomes null and
        // triggers the exception.
        val type = data.getVarInValue("hash_type")
            .takeIf { it in BpsHashType.entries.map { it.name } }
            .let{ enumName ->
                BpsHashType.entries.find { it.name == enumName }
            } ?: throw IllegalArgumentException("Hash type key is missing")

        // value must complete a JCA name after Hmac: a value of SHA256 gives HmacSHA256. An
        // unsupported name throws NoSuchAlgorithmException here.
        val keyGenerator = KeyGenerator.getInstance("Hmac${type.value}")

        val ret = keyGenerator.generateKey().encoded

        data.setVarOutValue("key", ret)

        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, key=$ret")

    } catch (e: Exception) {
        // Failures are only logged, so a graph sees a failure here only as an unset key output.
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, error=$e")
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Computes an HMAC over value with the caller's key and writes the tag to signature.
 * BlockHmacVerify recomputes the same MAC to check it.
 */
suspend fun BffBPData.BlockHmacSign(): BffBPBlock? {
    val data = this
    try {
        val hmacType = data.getVarInValue("hash_type")
            .takeIf { it in BpsHashType.entries.map { it.name } }
            .let{ enumName ->
                BpsHashType.entries.find { it.name == enumName }
            } ?: throw IllegalArgumentException("Hash type key is missing")

        // The same Hmac-prefixed name labels both the key spec and the Mac instance, so init
        // accepts the key for exactly this algorithm.
        val algorithm = "Hmac${hmacType.value}"

        val key = data.getVarInByteArrayValue("key")
            ?: throw IllegalArgumentException("Key is missing")

        val value = data.getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")

        // SecretKeySpec accepts a non-empty key of any length, and HMAC itself hashes long keys
        // and pads short ones, so no size check is made. An empty key array throws and is caught.
        val secretKeySpec = SecretKeySpec(key, algorithm)

        val mac = Mac.getInstance(algorithm)
        mac.init(secretKeySpec)
        mac.update(value)

        // The tag length equals the digest size, for example 32 bytes for SHA-256.
        val signature = mac.doFinal()

        data.setVarOutValue("signature", signature)
        data.setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, success=true, signature=$signature")

    } catch (e: Exception) {
        // Report the failure through the "error" and "success" outputs
        ErrorOutputWriter.writeError(e, data, "error", false, "success")
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", FuncErrorWriter.appendFuncError(data, StringBuilder("Block: "), ", success=false, error=", e))
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Verifies an HMAC by recomputing it over value with key and comparing the result with signature.
 * Any difference in length or content gives success=false.
 */
suspend fun BffBPData.BlockHmacVerify(): BffBPBlock? {
    val data = this
    try {
        val type = data.getVarInValue("hash_type")
            .takeIf { it in BpsHashType.entries.map { it.name } }
            .let{ enumName ->
                BpsHashType.entries.find { it.name == enumName }
            } ?: throw IllegalArgumentException("Hash type key is missing")

        val algorithm = "Hmac${type.value}"

        val signature = data.getVarInByteArrayValue("signature")
            ?: throw IllegalArgumentException("Signature key is missing")

        val key = data.getVarInByteArrayValue("key")
            ?: throw IllegalArgumentException("Key is missing")

        val value = data.getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")

        val secretKeySpec = SecretKeySpec(key, algorithm)

        val mac = Mac.getInstance(algorithm)
        mac.init(secretKeySpec)
        mac.update(value)

        // contentEquals requires equal sizes, so a truncated signature fails rather than matching
        // as a prefix.
        val ret = mac.doFinal().contentEquals(signature)

        data.setVarOutValue("success", ret)

        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", "Block: ${data.bpBlock.funcName}, success=$ret")

    } catch (e: Exception) {
        // Report the failure through the "error" and "success" outputs
        ErrorOutputWriter.writeError(e, data, "error", false, "success")
        if (CoreApplication.isShowLogcat())
            data.bpBlock.logcat("LOGS", FuncErrorWriter.appendFuncError(data, StringBuilder("Block: "), ", success=false, error=", e))
    }

    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Derives an AES key from a password-like value with PBKDF2 and writes the derived bytes to key.
 * Unlike most blocks here, it takes BffBPData as a parameter instead of being an extension.
 */
suspend fun BlockPbkdf2DeriveAesKey(data: BffBPData): BffBPBlock? {
    try {

        // Arguments
        val value = data.getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")
        // KeyManager.encodeKey turns the value bytes into a String, and that string's characters
        // become the PBKDF2 password. The same encoding must be used wherever this key is derived
        // again.
        val globalValue = KeyManager.encodeKey(value)
        val salt = data.getVarInByteArrayValue("salt")
            ?: throw IllegalArgumentException("Salt is missing")
        // Iterations arrive as text and are parsed as an Int. A missing value raises the "missing"
        // exception and non-numeric text raises NumberFormatException; both are caught.
        val iterations = data.getVarInValue("iterations")
            ?.let { Integer.parseInt(it) }
            ?: throw IllegalArgumentException("Iterations is missing")
        val keySizeName = data.getVarInValue("key_size")
        // This block matches key_size on keySize2JsonName, unlike the AES cipher blocks, which
        // match the constant name. The two can therefore accept different spellings for one size.
        val keyLength = BpsAESKeySize.values()
            .firstOrNull { it.keySize2JsonName == keySizeName }?.value
            ?: throw IllegalArgumentException("Key size is missing")
        val hashTypeName = data.getVarInValue("hash_type")
        // The hash type comes from BpsPBKDF2HashType, matched on hashType2JsonName; this enum is
        // separate from the BpsHashType used by the signing blocks.
        val hashType = BpsPBKDF2HashType.values().firstOrNull {
            it.hashType2JsonName == hashTypeName
        } ?: throw IllegalArgumentException("Hash type key is missing")

        // Get the PBKDF2 algorithm name from hash type
        val algorithmName = "PBKDF2WithHmac${hashType.value}"

        // PBEKeySpec takes the length in bits, so 256 yields a 32-byte key. It throws for an empty
        // salt or for non-positive iterations or length, and the catch reports that.
        val spec = PBEKeySpec(globalValue.toCharArray(), salt, iterations, keyLength)
        val factory = SecretKeyFactory.getInstance(algorithmName)
        val derivedKey = factory.generateSecret(spec)

        // encoded gives the raw derived bytes, usable as the key input of the AES blocks with the
        // matching key size.
        data.setVarOutValue("key", derivedKey.encoded)
        data.setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS",
                "Block: ${data.bpBlock.funcName}, success=true, key=${derivedKey.encoded}"
            )
        }
    } catch (e: Exception) {
        data.setVarOutValue("error", e.message)
        data.setVarOutValue("success", false)
        if (CoreApplication.isShowLogcat()) {
            // Only e.message is logged here, and it is null for exceptions created without a
            // message.
            data.bpBlock.logcat("LOGS",
                "Block: ${data.bpBlock.funcName}, success=false, error=${e.message}"
            )
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Performs the same PBKDF2 derivation as BlockPbkdf2DeriveAesKey, except that key_size is a plain
 * integer rather than an enum entry, so any length can be requested.
 */
suspend fun BlockPbkdf2DeriveHmacKey(data: BffBPData): BffBPBlock? {
    try {

        // Arguments
        val value = data.getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")
        val globalValue = KeyManager.encodeKey(value)
        val salt = data.getVarInByteArrayValue("salt")
            ?: throw IllegalArgumentException("Salt is missing")
        val iterations = data.getVarInValue("iterations")
            ?.let { Integer.parseInt(it) }
            ?: throw IllegalArgumentException("Iterations is missing")
        // The number goes straight to PBEKeySpec as a bit count, so 512 yields a 64-byte key.
        val keyLength = data.getVarInIntValue("key_size")?.toInt()
            ?: throw IllegalArgumentException("Key size is missing")
        val hashTypeName = data.getVarInValue("hash_type")
        val hashType = BpsPBKDF2HashType.values().firstOrNull {
            it.hashType2JsonName == hashTypeName
        } ?: throw IllegalArgumentException("Hash type key is missing")

        // Get the PBKDF2 algorithm name from hash type
        val algorithmName = "PBKDF2WithHmac${hashType.value}"

        val spec = PBEKeySpec(globalValue.toCharArray(), salt, iterations, keyLength)
        val factory = SecretKeyFactory.getInstance(algorithmName)
        val derivedKey = factory.generateSecret(spec)

        data.setVarOutValue("key", derivedKey.encoded)
        data.setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS",
                "Block: ${data.bpBlock.funcName}, success=true, key=${derivedKey.encoded}"
            )
        }
    } catch (e: Exception) {
        data.setVarOutValue("error", e.message)
        data.setVarOutValue("success", false)
        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS",
                "Block: ${data.bpBlock.funcName}, success=false, error=${e.message}"
            )
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Pads data to a multiple of block_size with padPkcs7 and writes the result to data_with_padding.
 */
suspend fun BlockPkcs7Padding(data: BffBPData): BffBPBlock? {
    try {

        // Arguments
        val blockSize = data.getVarInIntValue("block_size")
            ?: throw IllegalArgumentException("Block size is missing")
        val dataValue = data.getVarInByteArrayValue("data")
            ?: throw IllegalArgumentException("Data is missing")

        // Apply PKCS7 padding to the data
        val result = padPkcs7(dataValue, blockSize.toInt())

        // For a positive block size the result grows by between 1 and block_size bytes, so
        // BlockPkcs7Unpadding with the same block_size can strip it.
        data.setVarOutValue("data_with_padding", result)
        data.setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS",
                "Block: ${data.bpBlock.funcName}, success=true, withPadding=$result"
            )
        }
    } catch (e: Exception) {
        // A zero block_size ends here, because the modulo in padPkcs7 throws ArithmeticException.
        data.setVarOutValue("error", e.message)
        data.setVarOutValue("success", false)
        if (CoreApplication.isShowLogcat()) {
            data.bpBlock.logcat("LOGS",
                "Block: ${data.bpBlock.funcName}, success=false, error=${e.message}"
            )
        }
    }
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Removes PKCS7 padding from data with unpadPkcs7 and writes the remainder to
 * data_without_padding.
 */
suspend fun BffBPData.BlockPkcs7Unpadding(): BffBPBlock? {
    try {
        val varInBlockSize =
            getVarInIntValue("block_size") ?: throw IllegalArgumentException("Block size is missing")
        val data = getVarInByteArrayValue("data") ?: throw IllegalArgumentException("Data is missing")

        // block_size only bounds the accepted pad count; the data length is not checked against
        // it.
        val withoutPadding = unpadPkcs7(data, varInBlockSize.toInt())

        setVarOutValue("data_without_padding", withoutPadding)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, withoutPadding=$withoutPadding")
        }
    } catch (ex: Exception) {
        // Reports the failure on the block's "error" and "success" outputs
        ErrorOutputWriter.writeError(ex, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$ex")
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Decrypts value with RSA PKCS#1 v1.5 padding using a PKCS#8 private key, such as the private_key
 * output of BlockRsaGenKeyPair.
 */
suspend fun BffBPData.BlockRsaDecrypt(): BffBPBlock? {
    try {
        val privateKeyBytes =
            getVarInByteArrayValue("private_key") ?: throw IllegalArgumentException("Private key is missing")
        val encryptedData = getVarInByteArrayValue("value") ?: throw IllegalArgumentException("Value is missing")

        val keySpec = PKCS8EncodedKeySpec(privateKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val privateKey = keyFactory.generatePrivate(keySpec)

        // ECB is how JCA names the single-block RSA mode. value must be one ciphertext as long as
        // the modulus, for example 256 bytes for a 2048-bit key.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        // A wrong key or altered ciphertext makes doFinal throw BadPaddingException, which is
        // caught below.
        val decryptedValue = cipher.doFinal(encryptedData)

        setVarOutValue("value", decryptedValue)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, value=$decryptedValue")
        }
    } catch (ex: Exception) {
        // Reports the failure on the block's "error" and "success" outputs
        ErrorOutputWriter.writeError(ex, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$ex")
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Encrypts value with RSA PKCS#1 v1.5 padding using an X.509 public key. BlockRsaDecrypt with the
 * matching private key reverses it.
 */
suspend fun BffBPData.BlockRsaEncrypt(): BffBPBlock? {
    try {
        val publicKeyBytes =
            getVarInByteArrayValue("public_key") ?: throw IllegalArgumentException("Public key is missing")
        val rawData = getVarInByteArrayValue("value") ?: throw IllegalArgumentException("Value is missing")

        val keySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(keySpec)

        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key encrypts at most 256 - 11 = 245
        // bytes. Longer input throws IllegalBlockSizeException and is reported as an error.
        val encryptedValue = cipher.doFinal(rawData)

        setVarOutValue("value", encryptedValue)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, value=$encryptedValue")
        }
    } catch (ex: Exception) {
        // Reports the failure on the block's "error" and "success" outputs
        ErrorOutputWriter.writeError(ex, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$ex")
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Generates an RSA key pair of the chosen size and writes public_key in X.509 and private_key in
 * PKCS#8 encoding. These are the forms the other RSA blocks parse.
 */
suspend fun BffBPData.BlockRsaGenKeyPair(): BffBPBlock? {
    try {
        // key_size is matched on jsonName here, not on the constant name.
        val keySizeJsonName = getVarInValue("key_size")
        // Unknown or missing key sizes fall back to the smallest available size of at least 2048 bits
        val keySize = BpsRSAKeySize.entries.firstOrNull { it.jsonName == keySizeJsonName }
            ?: BpsRSAKeySize.entries.filter { it.value >= 2048 }.minByOrNull { it.value }
            ?: BpsRSAKeySize.SIZE_1024
        val keySizeValue = keySize.value

        val keyPairGenerator = KeyPairGenerator.getInstance("RSA")
        // initialize takes the modulus length in bits, so 2048 gives a 256-byte modulus and
        // 256-byte ciphertexts and signatures.
        keyPairGenerator.initialize(keySizeValue)
        val keyPair = keyPairGenerator.generateKeyPair()

        // On JCA RSA keys, encoded returns X.509 SubjectPublicKeyInfo for the public key and
        // PKCS#8 for the private key. These match the X509EncodedKeySpec and PKCS8EncodedKeySpec
        // used in this file.
        val publicKey = keyPair.public.encoded
        val privateKey = keyPair.private.encoded

        setVarOutValue("public_key", publicKey)
        setVarOutValue("private_key", privateKey)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, publicKey=$publicKey, privateKey=$privateKey")
        }
    } catch (ex: Exception) {
        // Reports the failure on the block's "error" and "success" outputs
        ErrorOutputWriter.writeError(ex, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=false, error=$ex")
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * RSA OAEP decryption.
 * IN:  private_key (PKCS#8), value (ciphertext)
 * OUT: value, success
 */
suspend fun BffBPData.BlockRsaOaepDecrypt(): BffBPBlock? {
    try {
        val privateKeyBytes  = getVarInByteArrayValue("private_key")
            ?: throw IllegalArgumentException("Private key is missing")
        val encryptedValue   = getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")

        val keySpec   = PKCS8EncodedKeySpec(privateKeyBytes)
        val privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec)
        // Uses the same transformation string as BlockRsaOaepEncrypt, so both sides apply the same
        // OAEP settings when run on one provider. Ciphertext made with PKCS#1 v1.5 padding fails
        // here and is caught.
        val cipher    = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        cipher.init(Cipher.DECRYPT_MODE, privateKey)
        val decryptedBytes = cipher.doFinal(encryptedValue)

        setVarOutValue("value", decryptedBytes)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, value=$decryptedBytes")
        }
    } catch (e: Exception) {
        ErrorOutputWriter.writeError(e, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", FuncErrorWriter.appendFuncError(this, StringBuilder("Block: "), ", success=false, error=", e))
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * RSA OAEP encryption.
 * IN:  public_key (X.509), value (plaintext)
 * OUT: value, success
 */
suspend fun BffBPData.BlockRsaOaepEncrypt(): BffBPBlock? {
    try {
        val publicKeyBytes = getVarInByteArrayValue("public_key")
            ?: throw IllegalArgumentException("Public key is missing")
        val value          = getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")

        val keySpec    = X509EncodedKeySpec(publicKeyBytes)
        val publicKey   = KeyFactory.getInstance("RSA").generatePublic(keySpec)
        val cipher     = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // OAEP with SHA-256 uses 2 * 32 + 2 = 66 bytes, so a 2048-bit key encrypts at most 256 -
        // 66 = 190 bytes.
        val encryptedBytes = cipher.doFinal(value)

        setVarOutValue("value", encryptedBytes)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, value=$encryptedBytes")
        }
    } catch (e: Exception) {
        ErrorOutputWriter.writeError(e, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", FuncErrorWriter.appendFuncError(this, StringBuilder("Block: "), ", success=false, error=", e))
        }
    }
    return bpBlock.nextBlock(bp)
}

// ===================== RSA SIGN =====================

/**
 * RSA-PSS signature.
 * IN:  private_key (PKCS#8 DER), hash (bytes to sign), hash_type
 * OUT: signature, success
 *
 * Supported hash types: SHA256, SHA384, SHA512, SHA1
 */
suspend fun BffBPData.BlockRsaSign(): BffBPBlock? {
    try {
        val privateKeyBytes = getVarInByteArrayValue("private_key")
            ?: throw IllegalArgumentException("Private key is missing")
        val dataBytes       = getVarInByteArrayValue("hash")
            ?: throw IllegalArgumentException("Data(hash) to sign is missing")
        // Unlike the ECDSA blocks, hash_type is matched against the enum's value, not its constant
        // name.
        val hashTypeKey: (BpsHashType) -> String? = { it.value }
        val hashTypeName    = getVarInValue("hash_type")
        val hashType        = BpsHashType.values().firstOrNull { hashTypeKey(it) == hashTypeName }
            ?: throw IllegalArgumentException("Hash type is missing")

        // An entry whose value is not one of the four listed strings passes the lookup but throws
        // here.
        val algorithm = when (hashType.value) {
            "SHA256" -> "SHA256withRSA/PSS"
            "SHA384" -> "SHA384withRSA/PSS"
            "SHA512" -> "SHA512withRSA/PSS"
            "SHA1"   -> "SHA1withRSA/PSS"
            else -> throw IllegalArgumentException("Unsupported hash type for RSA signing.")
        }

        val keySpec    = PKCS8EncodedKeySpec(privateKeyBytes)
        val privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec)

        // No PSSParameterSpec is set, so the PSS parameters are whatever the provider uses for
        // this algorithm name. BlockRsaVerify does the same, while the Rsapss blocks set the
        // parameters explicitly.
        val sig = Signature.getInstance(algorithm)
        sig.initSign(privateKey)
        sig.update(dataBytes)
        // The signature is as long as the modulus in bytes, for example 256 for a 2048-bit key.
        val signatureBytes = sig.sign()

        setVarOutValue("signature", signatureBytes)
        setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=true, signature=$signatureBytes")
        }
    } catch (e: Exception) {
        ErrorOutputWriter.writeError(e, this, "error", false, "success")
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", FuncErrorWriter.appendFuncError(this, StringBuilder("Block: "), ", success=false, error=", e))
        }
    }
    return bpBlock.nextBlock(bp)
}

/**
 * Verifies an RSA-PSS signature with an X.509 public key and writes the result to success. It
 * mirrors BlockRsaSign in both the hash_type lookup and the algorithm choice.
 */
suspend fun BffBPData.BlockRsaVerify(): BffBPBlock? {
    val data = this

    try {
        val publicKeyBytes = data.getVarInByteArrayValue("public_key")
        // require throws IllegalArgumentException with the given text, which the catch reports. It
        // also smart-casts publicKeyBytes to non-null for the lines below.
        require(publicKeyBytes != null) { "Public key is missing" }

        val signature = data.getVarInByteArrayValue("signature")
        require(signature != null) { "Signature key is missing" }

        val toSign = data.getVarInByteArrayValue("hash")
        require(toSign != null) { "Data(hash) to sign is missing" }

        val hashTypeName = data.getVarInValue("hash_type")
        // Matched on value, as in BlockRsaSign, so one hash_type input works for both blocks.
        val hashType =
            BpsHashType.values().firstOrNull { it.value == hashTypeName }

        require(hashType != null) { "Hash type is missing" }

        val signatureAlgorithm = when (hashType.value) {
            "SHA256" -> "SHA256withRSA/PSS"
            "SHA384" -> "SHA384withRSA/PSS"
            "SHA512" -> "SHA512withRSA/PSS"
            "SHA1" -> "SHA1withRSA/PSS"
            else -> throw IllegalArgumentException("Unsupported hash type for RSA verification.")

        }

        val publicKeyBytesX509EncodedKeySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(publicKeyBytesX509EncodedKeySpec)
        val signatureInstance = Signature.getInstance(signatureAlgorithm)
        signatureInstance.initVerify(publicKey)
        signatureInstance.update(toSign)
        // false means the signature does not match. Signature bytes that cannot be processed throw
        // instead and take the catch path.
        val success = signatureInstance.verify(signature)

        // apply here only calls setVarOutValue on data and adds no other effect.
        data.apply {
            setVarOutValue(
                "success",
                success
            )
        }

        if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS",
            "Block: ${data.bpBlock.funcName}, success=${success}"
        )

    } catch (e: Exception) {
        ErrorOutputWriter.writeError(e, data, "error", false, "success")

        if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS",
            "Block: ${data.bpBlock.funcName}, success=false, error=$e"
        )
    }
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Creates an RSA-PSS signature with explicit PSS parameters built from hash_type and writes it to
 * signature. It verifies only where the verifier uses the same digest, MGF1 digest, salt length
 * and trailer, as BlockRsapssVerify does.
 */
suspend fun BffBPData.BlockRsapssSign(): BffBPBlock? {
    val data = this

    try {
        val privateKeyBytes = data.getVarInByteArrayValue("private_key")
        require(privateKeyBytes != null) { "Private key is missing" }

        val toSign = data.getVarInByteArrayValue("hash")
        require(toSign != null) { "Data(hash) to sign is missing" }

        // hash_type is matched on value, while dashValue of the same entry feeds the parameter
        // spec below.
        val hashTypeName = data.getVarInValue("hash_type")
        val hashType =
            BpsHashType.values().firstOrNull { it.value == hashTypeName }

        require(hashType != null) { "Hash type is missing" }

        val pkcs8Spec = PKCS8EncodedKeySpec(privateKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val privateKey = keyFactory.generatePrivate(pkcs8Spec)

        // dashValue names the digest for both the message hash and MGF1. The salt length is fixed
        // at 20 bytes whatever the digest, and trailer field 1 is the PSS default.
        val pssParams = PSSParameterSpec(
            hashType.dashValue,
            "MGF1",
            MGF1ParameterSpec(hashType.dashValue),
            20,
            1
        )

        // value builds the algorithm name while dashValue fills the spec, so an enum entry needs
        // both to name the same digest.
        val signatureInstance =
            Signature.getInstance("${hashType.value}withRSA/PSS")
        // The parameters are set before initSign, so signing uses them rather than provider
        // defaults.
        signatureInstance.setParameter(pssParams)
        signatureInstance.initSign(privateKey)
        signatureInstance.update(toSign)
        val signature = signatureInstance.sign()

        data.setVarOutValue("signature", signature)
        data.setVarOutValue("success", true)

        if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS",
            "Block: ${data.bpBlock.funcName}, success=true, signature=${signature}"
        )

    } catch (e: Exception) {
        ErrorOutputWriter.writeError(e, data, "error", false, "success")

        if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS",
            "Block: ${data.bpBlock.funcName}, success=false, error=$e"
        )
    }
    return data.bpBlock.nextBlock(data.bp)
}

/**
 * Verifies a signature from BlockRsapssSign by rebuilding the identical PSSParameterSpec from
 * hash_type. Any change to the salt length or MGF1 digest must be made in both blocks.
 */
suspend fun BffBPData.BlockRsapssVerify(): BffBPBlock? {
    val data = this

    try {
        val publicKeyBytes = data.getVarInByteArrayValue("public_key")
        require(publicKeyBytes != null) { "Public key is missing" }

        val signature = data.getVarInByteArrayValue("signature")
        require(signature != null) { "Signature is missing" }

        val toSign = data.getVarInByteArrayValue("hash")
        require(toSign != null) { "Data is missing" }

        val hashTypeName = data.getVarInValue("hash_type")
        val hashType =
            BpsHashType.values().firstOrNull { it.value == hashTypeName }

        require(hashType != null) { "Hash type is missing" }

        val pssParams = PSSParameterSpec(
            hashType.dashValue,
            "MGF1",
            MGF1ParameterSpec(hashType.dashValue),
            20,
            1
        )

        val publicKeyBytesX509EncodedKeySpec = X509EncodedKeySpec(publicKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(publicKeyBytesX509EncodedKeySpec)
        val signatureInstance =
            Signature.getInstance("${hashType.value}withRSA/PSS")
        // Set before initVerify, in the same order as in the signing block.
        signatureInstance.setParameter(pssParams)
        signatureInstance.initVerify(publicKey)
        signatureInstance.update(toSign)
        val success = signatureInstance.verify(signature)

        data.apply {
            setVarOutValue(
                "success",
                success
            )
        }

        if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS",
            "Block: ${data.bpBlock.funcName}, success=${success}"
        )

    } catch (e: Exception) {

        ErrorOutputWriter.writeError(e, data, "error", false, "success")

        if (CoreApplication.isShowLogcat()) data.bpBlock.logcat("LOGS",
            "Block: ${data.bpBlock.funcName}, success=false, error=$e"
        )
    }
    return data.bpBlock.nextBlock(data.bp)
}

// Helper functions for PKCS7 padding
fun padPkcs7(input: ByteArray, blockSize: Int): ByteArray {
    // For a positive blockSize the count is 1..blockSize. For example, 5 bytes with blockSize 8
    // give 3, and 16 bytes with blockSize 16 give a full extra block of 16. blockSize 0 throws
    // ArithmeticException here.
    val padding = blockSize - (input.size % blockSize)
    val paddedInput = ByteArray(input.size + padding)
    System.arraycopy(input, 0, paddedInput, 0, input.size)
    for (i in input.size until paddedInput.size) {
        // Every pad byte holds the pad count, so the 3-byte case ends in 03 03 03.
        paddedInput[i] = padding.toByte()
    }
    return paddedInput
}

fun unpadPkcs7(input: ByteArray, blockSize: Int): ByteArray {
    // The count comes from the final byte alone, read as a signed value, so bytes of 0x80 and
    // above turn negative and fail the range check. An empty input throws NoSuchElementException
    // from last().
    val padding = input.last().toInt()
    if (padding in 1..blockSize) {
        // For input ending 03 03 03 with blockSize 8, dropLast removes those 3 bytes. It returns a
        // List, which is turned back into a ByteArray.
        return input.dropLast(padding).toByteArray()
    }
    // Reached when the last byte is zero, negative or larger than blockSize.
    throw IllegalArgumentException("Invalid PKCS7 padding")
}
