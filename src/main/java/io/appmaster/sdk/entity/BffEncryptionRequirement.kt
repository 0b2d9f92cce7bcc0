/*
 * Groups two Int codes, 0x00 and 0x01, for the encryption requirement.
 */
package io.appmaster.sdk.entity

@Suppress("unused")
object BffEncryptionRequirement {
    const val NONE_OR_EMPTY = 0x00
    const val REQUIRED = 0x01
}
