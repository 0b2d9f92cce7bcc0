package io.appmaster.ui.welvidex.utils

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.spec.ECGenParameterSpec
import java.security.NoSuchAlgorithmException
import javax.crypto.KeyGenerator

object KeyManager {

    val TAG = "KeyManager"

    val headline: String = "-----BEGIN PUBLIC KEY-----\n"
    val footline: String = "-----END PUBLIC KEY-----\n"

    private const val ANDROID_KEYSTORE = "AndroidKeyStore"

    /** Keystore aliases of the session key pair: the wrapper app's and the BFF one. */
    const val appMasterSessionKey = "appmaster_session_key"
    const val appMasterBffSessionKey = "appmaster_bff_session_key"

    private fun keyStore(): KeyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }

    fun isKeyPresent(alias: String): Boolean = keyStore().containsAlias(alias)

    fun deleteKey(alias: String) {
        val store = keyStore()
        if (store.containsAlias(alias)) store.deleteEntry(alias)
    }

    /**
     * Generates an EC P-256 signing pair (ES256) in the Android keystore under alias; the private
     * key stays in the keystore.
     */
    fun generateAndStoreKeyPair(alias: String): KeyPair {
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, ANDROID_KEYSTORE)
        generator.initialize(
            KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .build()
        )
        return generator.generateKeyPair()
    }

    fun generateRSAKeys(keySize: Int): KeyPair? {
        var keys: KeyPair? = null
        try {
            val keyGen = KeyPairGenerator.getInstance("RSA")
            keyGen.initialize(keySize)
            keys = keyGen.generateKeyPair()
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "[ENCRYPT] NoSuchAlgorithmException error: ")
            e.printStackTrace()
        } catch (e: Exception) {
            Log.e(TAG, "[ENCRYPT] generateRSAKeys error: ")
            e.printStackTrace()
        }
        // Null on any failure, including an unsupported key size or a missing algorithm.
        return keys
    }

    fun generateAESKeys(keySize: Int, algorithm: String = "AES"): String? {
        var keys: String? = null
        try {
            val keyGen = KeyGenerator.getInstance(algorithm)
            keyGen.init(keySize)
            // The raw key bytes go out as Base64 text; null means generation failed.
            keys = encodeKey(keyGen.generateKey().encoded)
        } catch (e: NoSuchAlgorithmException) {
            Log.e(TAG, "[ENCRYPT] NoSuchAlgorithmException error: ")
            e.printStackTrace()
        } catch (e: Exception) {
            Log.e(TAG, "[ENCRYPT] generateRSAKeys error: ")
            e.printStackTrace()
        }
        return keys
    }

    fun encodeKeyWithHeaders(keyBytes: ByteArray): String {
        return addHeaders(encodeKey(keyBytes))
    }

    fun decodeKeyWithHeaders(key: String): ByteArray {
        return decodeKey(removeHeaders(key))
    }

    fun encodeKey(keyBytes: ByteArray): String {
        // DEFAULT breaks the output into lines and ends it with a newline, so the footline added
        // by addHeaders starts on its own line.
        return String(Base64.encode(keyBytes, Base64.DEFAULT))
    }

    fun decodeKey(key: String): ByteArray {
        return Base64.decode(key, Base64.DEFAULT)
    }

    fun addHeaders(key: String): String {
        return headline + key + footline
    }

    fun removeHeaders(key: String): String {
        // Only exact matches are stripped, trailing newline included; other header text stays and
        // reaches decodeKey.
        return key.replace(headline, "").replace(footline, "")
    }

    /**
     * Replaces the wrapper app's session pair with a new one (EC P-256 in the Android keystore) and
     * returns it.
     */
    fun generateSessionKey(): KeyPair {
        deleteKey(appMasterSessionKey)
        return generateAndStoreKeyPair(appMasterSessionKey)
    }

    /**
     * The stored session pair, the BFF one when isBff, or null when none has been generated.
     */
    fun getSessionKey(isBff: Boolean = false): KeyPair? {
        val entry = keyStore().getEntry(if (isBff) appMasterBffSessionKey else appMasterSessionKey, null)
            as? KeyStore.PrivateKeyEntry ?: return null
        return KeyPair(entry.certificate.publicKey, entry.privateKey)
    }

    /** Wraps a Base64 public key without a trailing newline in PEM header and footer lines. */
    fun addPublicPEM(key: String): String = addHeaders(key + "\n")

    /**
     * An ephemeral EC P-256 pair for key agreement (ECDH); it is not stored.
     */
    fun generateKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec("secp256r1"))
        return generator.generateKeyPair()
    }
}
