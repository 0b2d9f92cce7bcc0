/*
 * Builds a BpsRadiusV4 from the first four list elements; a shorter list throws
 * IndexOutOfBoundsException.
 */
@file:JvmName("BpsRadiusV4Kt")

package io.appmaster.sdk.entity.bps.companents

fun List<Int>.toBpsRadius() : BpsRadiusV4{
    return BpsRadiusV4(this[0],this[1],this[2],this[3])
}
