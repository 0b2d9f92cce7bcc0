/*
 * Groups the Int constant codes for the client auth signature setting.
 */
package io.appmaster.sdk.entity

@Suppress("unused")
object BffClientAuthSignature {
    const val RESERVED_FOR_FUTURE_USE = 0x00
    const val REQUIRED_WITH_PAYLOAD_HASH = 0x02
}
