/*
 * Builds ES256-signed JWTs for request authentication and handles the cryptography around them:
 * ECDH with HKDF to derive an AES key, AES-GCM payload encryption and decryption, and
 * password-based decryption of a client private key shipped as a JWK. Signing keys come from two
 * places: the mutable sps and bffSps fields, which must be set before client-sign or createAuthJWT
 * tokens are built, and the session key pair held by KeyManager, which signs auth-sign tokens.
 * Wrapper methods fill claims from SDK settings or a BffEndpoint and BffServerRequestData, then
 * call createAuthSignJWT or the full createClientSignJWT overload. The three builders catch every
 * exception and return null, so any signing failure reaches callers as a null token.
 */
package io.appmaster.sdk.utils

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.appmaster.sdk.base.BaseSDK
import io.appmaster.sdk.base.SDK
import io.appmaster.sdk.entity.BffEndpoint
import io.appmaster.sdk.entity.BffServerRequestData
import io.appmaster.ui.welvidex.utils.KeyManager
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.gson.io.GsonSerializer
import io.jsonwebtoken.gson.io.GsonSupplierSerializer
import io.jsonwebtoken.lang.Supplier
import io.jsonwebtoken.security.EcPublicJwk
import io.jsonwebtoken.security.Jwk
import io.jsonwebtoken.security.Jwks
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.interfaces.ECPublicKey
import java.util.UUID
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyAgreement
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.encodeToString
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.params.HKDFParameters
import org.bouncycastle.jce.provider.BouncyCastleProvider

object JWTManager {
    var isWrapper: Boolean = false

    /**
     * Signing key for createAuthJWT and for createClientSignJWT when isBff is false; it stays null
     * until assigned from outside this object.
     */
    var sps: PrivateKey? = null

    /**
     * Used instead of sps when createClientSignJWT runs with isBff = true, which is how
     * createBffClientSignJWT calls it.
     */
    var bffSps: PrivateKey? = null

    /**
     * Generates a new session key pair, puts its public key as PEM in the "sky" claim, and signs
     * the token with sps rather than with the session key; sub and tkn are added only when
     * non-null, and iat is in seconds.
     */
    fun createAuthJWT(
        tty: String = "",
        sub: String? = null,
        tkn: String? = null,
        kid: String = "a2020349",
        iat: Long = System.currentTimeMillis() / 1000
    ): String? {
        return try {
            val sessionKey = KeyManager.generateSessionKey()
            val claims = mutableMapOf<String, Any>(
                "tty" to tty,
                "kid" to kid,
                "iat" to iat
            )
            sessionKey.public?.encoded?.let {
                claims["sky"] = KeyManager.addPublicPEM(KeyManager.encodeKey(it).trim())
            }

            sub?.let { claims["sub"] = it }
            tkn?.let { claims["tkn"] = it }

            Jwts.builder()
                .json(GsonSerializer(createGson()))
                .header()
                .add("alg", "ES256")
                .add("typ", "JWT")
                .and()
                .claims(claims)
                .signWith(sps)
                .compact()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Signs the request-binding claims with the private half of the session key chosen by isBff;
     * when KeyManager has no such key the let block is skipped and the result is null without any
     * exception.
     */
    fun createAuthSignJWT(
        htm: String = "",
        hth: String = "",
        htu: String = "",
        hut: String = "",
        iat: Long = System.currentTimeMillis() / 1000,
        jti: String = randomJti(),
        isBff: Boolean = false,
        payload: ByteArray? = null
    ): String? {
        return try {
            KeyManager.getSessionKey(isBff)?.private?.let { key ->
                val claims = mutableMapOf<String, Any>(
                    "jti" to jti,
                    "htm" to htm,
                    "hth" to hth,
                    "htu" to htu,
                    "hut" to hut,
                    "iat" to iat
                )
                // The "plh" claim ties the signature to the exact body bytes; a null payload
                // leaves the claim out.
                payload?.also {
                    claims["plh"] = it.encodeWithHash()
                }

                Jwts.builder()
                    .json(GsonSerializer(createGson()))
                    .header()
                    .add("alg", "ES256")
                    .add("typ", "JWT")
                    .and()
                    .claims(claims)
                    .signWith(key)
                    .compact()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Maps the endpoint's method and path and the request data's API URL and auth token onto an
     * auth-sign token signed with the BFF session key.
     */
    fun createBffAuthSignJWT(
        endpoint: BffEndpoint,
        srd: BffServerRequestData,
        jti: String,
        payload: ByteArray? = null
    ): String? {
        // Because hth is always non-null here, the SDK.baseEndpoint fallback in
        // createDemoAuthSignJWT never applies.
        return createDemoAuthSignJWT(
            htm = endpoint.methodString(),
            hth = srd.demoAppApiUrl,
            htu = endpoint.urlPath(),
            hut = srd.authToken,
            jti = jti,
            isBff = true,
            payload = payload
        )
    }

    fun createClientSignJWT(
        htu: String = "",
        hth: String? = null,
        htm: String = "GET",
        payload: ByteArray? = null
    ): String? {
        // Arguments are positional and follow the full overload's order (htm, hth, htu, kid, cid,
        // iat, jti, isBff, payload), which differs from this overload's own parameter order.
        return createClientSignJWT(
            htm,
            hth ?: SDK.baseEndpoint,
            htu,
            "a2020349",
            SDK.mainAppVersion,
            System.currentTimeMillis() / 1000,
            randomJti(),
            false,
            payload
        )
    }

    /**
     * Unlike createAuthSignJWT, this builder carries kid and cid instead of hut and signs with
     * bffSps or sps, never with the session key.
     */
    fun createClientSignJWT(
        htm: String = "GET",
        hth: String = "",
        htu: String = "",
        kid: String = "a2020349",
        cid: String = SDK.mainAppVersion,
        iat: Long = System.currentTimeMillis() / 1000,
        jti: String = randomJti(),
        isBff: Boolean = false,
        payload: ByteArray? = null
    ): String? {
        return try {
            val claims = mutableMapOf<String, Any>(
                "jti" to jti,
                "htm" to htm,
                "hth" to hth,
                "htu" to htu,
                "kid" to kid,
                "cid" to cid,
                "iat" to iat
            )
            payload?.also {
                claims["plh"] = it.encodeWithHash()
            }

            Jwts.builder()
                .json(GsonSerializer(createGson()))
                .header()
                .add("alg", "ES256")
                .add("typ", "JWT")
                .and()
                .claims(claims)
                .signWith(if (isBff) bffSps else sps)
                .compact()
        } catch (e: Exception) {
            null
        }
    }

    fun createBffClientSignJWT(
        endpoint: BffEndpoint,
        srd: BffServerRequestData,
        jti: String,
        payload: ByteArray? = null
    ): String? {
        // kid becomes an empty string when appSettings is null; cid keeps its default of
        // SDK.mainAppVersion, and iat is taken at call time.
        return createClientSignJWT(
            htm = endpoint.methodString(),
            hth = srd.demoAppApiUrl,
            htu = endpoint.urlPath(),
            kid = BaseSDK.appSettings?.getClientKeyId() ?: "",
            jti = jti,
            isBff = true,
            payload = payload
        )
    }

    fun createDemoAuthSignJWT(
        htu: String = "",
        hut: String = "",
        hth: String? = null,
        htm: String = "GET",
        isBff: Boolean = false,
        jti: String = randomJti(),
        payload: ByteArray? = null
    ): String? {
        // The only logic added on top of createAuthSignJWT is the fallback of a null hth to
        // SDK.baseEndpoint.
        return createAuthSignJWT(
            htm = htm,
            hth = hth ?: SDK.baseEndpoint,
            htu = htu,
            hut = hut,
            jti = jti,
            isBff = isBff,
            payload = payload
        )
    }

    fun createGson(): Gson {
        val builder = GsonBuilder()
            .registerTypeHierarchyAdapter(
                Supplier::class.java,
                GsonSupplierSerializer.INSTANCE
            )
            .disableHtmlEscaping()
            .create()
        return builder
    }

    fun createXSignJWT(
        endpoint: BffEndpoint,
        srd: BffServerRequestData,
        jti: String,
        payload: ByteArray? = null
    ): Pair<String?, String?> {
        // The client token is produced only when endpoint.cs is positive, otherwise it is null;
        // the auth token is always attempted, and both share the same jti and payload hash.
        return Pair(
            if (endpoint.cs > 0) createBffClientSignJWT(endpoint, srd, jti, payload) else null,
            createBffAuthSignJWT(endpoint, srd, jti, payload)
        )
    }

    fun decodeClientJwkPrivateKey(
        appId: String = "",
        keyId: String = "",
        encryptedPrivateKeyBase64: String = ""
    ): PrivateKey {
        val encryptedData = KeyManager.decodeKey(encryptedPrivateKeyBase64)

        val reversedInput = mergeStrings(appId, keyId)
        // Example: appId "ab12" and keyId "k9x" merge to "akb91x2", whose digits give "912", so
        // there are 912 iterations; no digits gives "" and toIntOrNull returns null, which falls
        // back to 4096.
        val iterations = extractFirstDigits(reversedInput, 4).toIntOrNull() ?: 4096
        // A single-digit result such as "7" is also replaced by 4096.
        val validIterations = if (iterations < 10) 4096 else iterations

        // Continuing the example, mergeStrings("k9x", "912") yields the salt "k991x2".
        val rawSaltInput = mergeStrings(keyId, validIterations.toString())
        val rawSalt = rawSaltInput.toByteArray(Charsets.UTF_8)

        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        val password = reversedInput.toCharArray()
        // The merged appId/keyId string is the password, and the 256-bit output is used directly
        // as the AES-GCM key.
        val spec = PBEKeySpec(password, rawSalt, validIterations, 256)
        val aesKey = factory.generateSecret(spec)

        // The IV is the first 12 characters of keyId as UTF-8, so a keyId shorter than 12
        // characters throws StringIndexOutOfBoundsException before any decryption happens.
        val ivByte = keyId.substring(0,12).toByteArray(Charsets.UTF_8)

        val gcmSpec = GCMParameterSpec(128, ivByte)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, aesKey, gcmSpec)

        // doFinal checks the 128-bit GCM tag, so a wrong appId or keyId, or altered data, throws
        // AEADBadTagException; the JWK must describe a private key, otherwise the cast below
        // throws.
        val decrypted = cipher.doFinal(encryptedData)
        val jwkJson = String(decrypted, Charsets.UTF_8)
        return jwkToKey(jwkJson) as PrivateKey
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Expects the layout encryptPayload produces: ciphertext with its 16-byte tag, then a 12-byte
     * IV. For a 40-byte input, bytes 0 to 27 are decrypted and bytes 28 to 39 are the IV; inputs
     * shorter than 12 bytes fail in copyOfRange.
     */
    fun decryptPayload(encryptedData: ByteArray, aesKey: SecretKeySpec): String {
        val iv = encryptedData.copyOfRange(encryptedData.size - 12, encryptedData.size)
        val data = encryptedData.copyOfRange(0, encryptedData.size - 12)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, aesKey, GCMParameterSpec(128, iv))
        val decryptedData = cipher.doFinal(data)
        return String(decryptedData, Charsets.UTF_8)
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class
    )
    /**
     * Each call makes a fresh key pair, runs ECDH against the peer's JWK public key and expands
     * the shared secret with HKDF-SHA256 into 32 bytes; the returned string is the local public
     * key, which the peer needs to derive the same AES key.
     */
    fun deriveAESKey(peerPublicKeyJwk: String): Pair<SecretKeySpec, String> {
        // Security.addProvider returns -1 and changes nothing when BouncyCastle is already
        // installed, so repeated calls do not stack providers.
        Security.addProvider(BouncyCastleProvider())

        val keyPair = KeyManager.generateKeyPair()
        val peerPublicKey = jwkToKey(peerPublicKeyJwk)

        // Perform ECDH
        val keyAgreement = KeyAgreement.getInstance("ECDH").apply {
            init(keyPair.private)  // Using generated private key
            doPhase(peerPublicKey, true)  // Using received peer public key
        }
        val sharedSecret = keyAgreement.generateSecret()

        // Derive AES key using HKDF
        val hkdf = HKDFBytesGenerator(SHA256Digest())
        // With no salt and no info, the peer must also use none for the keys to match.
        val params = HKDFParameters(sharedSecret, null, null)
        hkdf.init(params)

        // Generate 256-bit AES key (32 bytes)
        return Pair(
            SecretKeySpec(ByteArray(32).also { hkdf.generateBytes(it, 0, 32) }, "AES"),
            publicKeyToJwk(keyPair.public as ECPublicKey)
        )
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encryptPayload(data: String, aesKey: SecretKeySpec): ByteArray {
        val payload = prepareDataForProcessing(data)

        // A fresh random IV per call is required, because reusing an IV under the same GCM key
        // breaks its confidentiality and integrity.
        val iv = ByteArray(12).apply {
            SecureRandom().nextBytes(this)
        }

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, GCMParameterSpec(128, iv))

        val encryptedData = cipher.doFinal(payload)
        // The IV is appended after the ciphertext and tag, so a 5-byte string becomes 5 + 16 + 12
        // = 33 bytes.
        return encryptedData + iv
    }

    @Throws(IOException::class)
    fun extractFirstDigits(s: String, n: Int): String {
        // Keeps digit characters in order and returns at most n of them: "a1b2c3d4e5" with n = 4
        // gives "1234".
        return s
            .filter { it.isDigit() }
            .take(n)
    }

    fun jwkToKey(json: String): Key {
        // Returns whatever key type the JWK describes, public or private, so callers cast the
        // result.
        val pub = Jwks.parser().build().parse(json) as Jwk<*>
        return pub.toKey()
    }

    /**
     * Interleaves the two strings one character at a time and appends the longer one's tail: "abc"
     * and "12" give "a1b2c".
     */
    fun mergeStrings(a: String, b: String): String {
        val maxLength = maxOf(a.length, b.length)
        return buildString {
            for (i in 0 until maxLength) {
                if (i < a.length) append(a[i])
                if (i < b.length) append(b[i])
            }
        }
    }

    // Function to parse JWT payload to JSON
    fun parseJWTToJSON(jwt: String): String {
        // Decodes the claims segment without checking the signature; a string with no '.' throws
        // IndexOutOfBoundsException.
        val decoded = Base64.decode(
            jwt.split('.')[1],
            Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
        return String(decoded, Charsets.UTF_8)
    }

    @Throws(NoSuchAlgorithmException::class)
    fun ByteArray.encodeWithHash(): String {
        // The digest is written as 64 lowercase hex characters, despite the variable's name, and
        // the last 12 (the final 6 bytes) are kept.
        val digest = MessageDigest.getInstance("SHA-256")
        val base64 = digest.digest(this).joinToString(separator = "") {
            String.format("%02x", it)
        }
        return base64.takeLast(12)
    }

    fun prepareDataForProcessing(data: String): ByteArray {
        return data.toByteArray(Charsets.UTF_8)
    }

    fun publicKeyToJwk(publicKey: ECPublicKey): String {
        // Every JWK member is turned into a string, JSON-encoded with SDK.json and then
        // base64url-encoded without padding, so jwkToKey cannot parse the result until it is
        // decoded.
        val ecJwk = Jwks.builder()
            .key(publicKey)
            .build() as EcPublicJwk
        val serialized = ecJwk.mapValues {
            it.value.toString()
        }

        val bytes = SDK.json.encodeToString<Map<String, String>>(serialized).toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    /**
     * Keeps the last UUID group, 12 hex characters.
     */
    fun randomJti() = UUID.randomUUID().toString().takeLast(12)

    fun verifyJwt(jwt: String, key: PublicKey): Boolean {
        // parseSignedClaims rejects bad signatures, unsigned tokens and expired or not-yet-valid
        // exp/nbf claims; every such failure collapses into false.
        return try {
            val builder = Jwts.parser()
                .verifyWith(key)
                .build()

            builder.parseSignedClaims(jwt)  // Verify signature

            true // If verification succeeds
        } catch (e: Exception) {
            false // Signature is invalid or JWT is malformed
        }
    }
}
