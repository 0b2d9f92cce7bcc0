package app.demo.nav

import io.appmaster.sdk.utils.JWTManager
import io.appmaster.sdk.utils.ResourceManager
import java.security.PrivateKey

/**
 * Installs the client signing key (JWTManager.sps) that signs the platform requests. The key is
 * read as a private JWK from KEY_FILE: the app's files (files/static) first, else the bundled
 * asset that the build ships beside the app's other assets. Without either nothing is installed
 * and sps stays null.
 */
object SpsKeyInitializer {
    const val KEY_FILE = "sps.jwk"

    fun init() {
        val jwk = ResourceManager.loadFileBytes(KEY_FILE, isStatic = false) ?: return
        JWTManager.sps = JWTManager.jwkToKey(String(jwk, Charsets.UTF_8)) as PrivateKey
    }
}
