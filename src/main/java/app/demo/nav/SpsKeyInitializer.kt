package app.demo.nav

import io.appmaster.sdk.utils.JWTManager
import io.appmaster.sdk.utils.ResourceManager
import java.security.PrivateKey

/**
 * Installs the client signing key (JWTManager.sps) that signs the platform requests. The key is
 * read as a private JWK from the bundled asset KEY_FILE; the build ships it beside the app's
 * other assets. Without that asset nothing is installed and sps stays null.
 */
object SpsKeyInitializer {
    const val KEY_FILE = "sps.jwk"

    fun init() {
        val jwk = ResourceManager.loadFileBytes(KEY_FILE, isStatic = false) ?: return
        JWTManager.sps = JWTManager.jwkToKey(String(jwk, Charsets.UTF_8)) as PrivateKey
    }
}
