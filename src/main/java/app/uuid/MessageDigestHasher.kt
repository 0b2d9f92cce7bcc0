/*
 * Feeds bytes into a JDK MessageDigest so the uuid library can hash input for the given version.
 * getInstance throws for an unknown algorithm name.
 */
package app.uuid

import com.benasher44.uuid.UuidHasher
import java.security.MessageDigest

class MessageDigestHasher(algorithmName: String, override val version: Int) : UuidHasher {
    val messageDigest: MessageDigest = MessageDigest.getInstance(algorithmName)

    override fun digest(): ByteArray {
        return this.messageDigest.digest()
    }

    override fun update(input: ByteArray) {
        this.messageDigest.update(input)
    }
}
