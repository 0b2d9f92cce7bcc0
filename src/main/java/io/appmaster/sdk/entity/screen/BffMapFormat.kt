/*
 * Accepted coordinate-format strings; toBpsMapFormat maps DMS to BpsMapFormat.DMS and everything
 * else to DD.
 */
package io.appmaster.sdk.entity.screen

object BffMapFormat {
    const val DMS = "dms"
    const val DD = "dd"
}
