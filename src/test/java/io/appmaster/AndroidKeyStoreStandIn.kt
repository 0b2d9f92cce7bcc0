package io.appmaster

import java.security.Provider
import java.security.Security

/**
 * Stands in for the device's "AndroidKeyStore", which Robolectric lacks and the shell's sign-out opens
 * (KeyManager.deleteKey): an empty Bouncy Castle key store under that name.
 */
object AndroidKeyStoreStandIn {
    fun install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(object : Provider("AndroidKeyStore", "1", "AndroidKeyStore for tests") {
                init { put("KeyStore.AndroidKeyStore", "org.bouncycastle.jcajce.provider.keystore.bc.BcKeyStoreSpi\$Std") }
            })
        }
    }
}
