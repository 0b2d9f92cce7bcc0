package io.appmaster

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * Stands in for the device's "AndroidKeyStore" (Robolectric has none): a key store held in memory, enough for the app's
 * KeyManager to look up and delete its session keys.
 */
object AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "in-memory key store for tests") {
    private fun readResolve(): Any = AndroidKeyStoreStandIn

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
    }

    fun install() {
        if (Security.getProvider(name) == null) Security.addProvider(this)
    }

    class Store : KeyStoreSpi() {
        private val keys = mutableMapOf<String, Pair<Key?, Array<Certificate>?>>()
        override fun engineGetKey(alias: String, password: CharArray?) = keys[alias]?.first
        override fun engineGetCertificateChain(alias: String) = keys[alias]?.second
        override fun engineGetCertificate(alias: String) = keys[alias]?.second?.firstOrNull()
        override fun engineGetCreationDate(alias: String) = if (alias in keys) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            keys[alias] = key to chain
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
            keys[alias] = null to arrayOf(cert)
        }
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys[alias]?.first != null
        override fun engineIsCertificateEntry(alias: String) = keys[alias]?.let { it.first == null } ?: false
        override fun engineGetCertificateAlias(cert: Certificate) = keys.entries.firstOrNull { it.value.second?.firstOrNull() == cert }?.key
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }
}
