/*
 * Groups five consecutive Int codes, 0x00 through 0x04, for the client-server signature setting.
 */
package io.appmaster.sdk.entity

@Suppress("unused")
object BffClientServerSignature {
    const val NONE_OR_EMPTY = 0x00
    const val SIGNATURE_ONLY = 0x01
    const val REQUEST_BODY_HASH = 0x02
    const val RESPONSE_BODY_HASH = 0x03
    const val BOTH_SIGNATURE_AND_BODY_HASH = 0x04
}
