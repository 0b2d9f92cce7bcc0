/*
 * Maps list indexes 0 to 3 to top, right, bottom and left; a list needs at least four items.
 */
@file:JvmName("BpsMarginPaddingKt")

package io.appmaster.sdk.entity.bps.companents

public fun List<Int>.toBpsMarginPadding(): BpsMarginPadding =
  BpsMarginPadding(get(0), get(1), get(2), get(3))
