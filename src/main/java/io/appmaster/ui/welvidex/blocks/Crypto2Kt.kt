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

/**
 * Any exception in this block becomes the "error" and "success" outputs, so the flow always moves
 * on to the next block. With PKCS5Padding, a wrong key or damaged data usually fails in doFinal
 * with a padding error.
 */
suspend fun BffBPData.BlockAesDecrypt(): BffBPBlock? {
    try {
        // === 1. Получаем параметры и валидируем ===
        val iv = getVarInByteArrayValue("iv")
            ?: throw IllegalArgumentException("IV is missing")
        val key = getVarInByteArrayValue("key")
            ?: throw IllegalArgumentException("Key is missing")
        val value = getVarInByteArrayValue("value")
            ?: throw IllegalArgumentException("Value is missing")
        val modeName = getVarInValue("mode")
        // The match is on the enum constant's name, not its value. A null or unknown name falls
        // through to the exception.
        val paramsMode: BpsAESMode = BpsAESMode.values().firstOrNull { it.name == modeName }
            ?: throw IllegalArgumentException("Mode is missing")
        // === 2. Преобразуем в JCA строки ===
        val paramsModeJca = paramsMode.value
        val keySizeName = getVarInValue("key_size")
        val paramsKeySize: BpsAESKeySize = BpsAESKeySize.values().firstOrNull { it.name == keySizeName }
            ?: throw IllegalArgumentException("Key size is missing")
        val keySizeBits = paramsKeySize.value
        // === 3. Собираем transformation: "AES/CBC/PKCS5Padding" ===
        val transformation = "AES/$paramsModeJca/PKCS5Padding"
        // === 4. Инициализируем шифр ===
        val cipher = Cipher.getInstance(transformation)
        // Only the first keySizeBits / 8 bytes of the key are used. For example, 256 bits takes 32
        // bytes and any longer array is cut short. A shorter array throws here and ends up in the
        // catch.
        val keySpec = SecretKeySpec(key, 0, keySizeBits / 8, "AES")
        val ivSpec = IvParameterSpec(iv)
        // The cipher rejects an IV of the wrong length for the chosen mode by throwing here.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
        // === 5. Расшифровываем ===
        val encryptedBytes = cipher.doFinal(value)
        // === 6. Записываем результат в выход ===
        setVarOutValue("value", encryptedBytes)
        setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) {
            // Interpolating a ByteArray prints its type and identity hash, not its bytes.
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, success=true, value=$encryptedBytes")
        }
    } catch (e: Exception) {
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, success=false, error=$e")
        }
        // The message may be null.
        setVarOutValue("error", e.message)
        setVarOutValue("success", false)
    }
    // === 7. Переходим к следующему блоку ===
    return this.bpBlock.nextBlock(this.bp)
}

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
        val paramsKeySize: BpsAESKeySize = BpsAESKeySize.values().firstOrNull { it.name == keySizeName }
            ?: throw IllegalArgumentException("Key size is missing")
        val keySizeBits =
            paramsKeySize.value
        // === 3. Собираем transformation: "AES/CBC/PKCS5Padding" ===
        val transformation = "AES/${paramsModeJca}/PKCS5Padding"
        // === 4. Инициализируем шифр ===
        val cipher = Cipher.getInstance(transformation)
        // Only the first keySizeBits / 8 bytes of the key are used. For example, 128 bits takes 16
        // bytes. A shorter array throws and ends up in the catch.
        val keySpec = SecretKeySpec(key, 0, keySizeBits / 8, "AES")
        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
        // === 5. Шифруем ===
        val encryptedBytes = cipher.doFinal(value)
        // === 6. Записываем результат в выход ===
        setVarOutValue("value", encryptedBytes)
        // The input IV is passed through so a later decrypt can be given the same one.
        setVarOutValue("iv", iv)
        setVarOutValue("success", true)
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, success=true, iv=$iv, value=$encryptedBytes")
        }
    } catch (e: Exception) {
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
 * A failure here only logs. No "key", "error" or "success" output is set.
 */
suspend fun BffBPData.BlockAesGenKey(): BffBPBlock? {
    try {
        // === 1. Получаем и валидируем размер ключа ===
        val keySizeName = getVarInValue("key_size")
        val paramsKeySizeBits: BpsAESKeySize = BpsAESKeySize.values().firstOrNull { it.name == keySizeName }
            ?: throw IllegalArgumentException("Key size is missing")
        val keySizeBits = paramsKeySizeBits.value
        // === 2. Генерируем ключ ===
        val keyGen = KeyGenerator.getInstance("AES")
        // A size the provider does not support throws here.
        keyGen.init(keySizeBits)
        val key = keyGen.generateKey()
        val encodedKey = key.encoded // это ByteArray, реальные байты
        // === 3. Записываем ключ как массив байт ===
        setVarOutValue("key", encodedKey)
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, keySize=$keySizeBits, encodedKey=$encodedKey")
        }
    } catch (e: Exception) {
        if (CoreApplication.isShowLogcat()) {
            this.bpBlock.logcat("LOGS", "Block: ${this.bpBlock.funcName}, error=$e")
        }
    }
    // === 4. Переходим к следующему блоку ===
    return this.bpBlock.nextBlock(this.bp)
}
