package com.journeyapps.barcodescanner

import com.google.zxing.ResultPoint

/**
 * What a [BarcodeCallback] does with the possible result points when it has no use for them:
 * nothing, as the interface's own default.
 */
object a_2 {
    @JvmStatic
    fun a(callback: BarcodeCallback, points: List<ResultPoint>) {
    }
}
