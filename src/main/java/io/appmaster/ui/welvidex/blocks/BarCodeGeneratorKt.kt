/*
 * Encodes the block's "data" input as a QR code bitmap and stores its bytes in the "bytes" output,
 * then hands control to the next block. The "error_correction" and "size" inputs choose the
 * correction level and the image side, with defaults of M and 256. reportResult writes the
 * "success" and "error" outputs and logs them when logcat display is on.
 */
package io.appmaster.ui.welvidex.blocks

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.journeyapps.barcodescanner.BarcodeEncoder
import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.bps.companents.BpsErrorCorrection
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.core.CoreApplication
import io.appmaster.ui.util.readBytes

suspend fun BffBPData.BlockGenerateQRCode(): BffBPBlock? {
    try {
        val data = getVarInValue("data")
        if(data.isNullOrBlank()) {
            // Blank data is reported as a failure, but the chain still moves on to the next block.
            reportResult(false, "ERROR: The 'data' filed must not be empty or null!")
            return bpBlock.nextBlock(bp)
        }
        // Without an application instance the block is skipped without reporting a result
        CoreApplication.INSTANCE ?: return bpBlock.nextBlock(bp)
        val errorCorrectionJson = getVarInValue("error_correction") ?: ""
        // Any value that matches no jsonName falls back to level M.
        val errorCorrection = BpsErrorCorrection.values().find { it.jsonName == errorCorrectionJson } ?: BpsErrorCorrection.M
        // One value sets both width and height; for example, 300 gives a 300x300 bitmap.
        val size = getVarInIntValue("size")?.toInt() ?: 256
        val barcodeEncoder = BarcodeEncoder()
        val hints = mapOf<EncodeHintType, Any>(
            EncodeHintType.ERROR_CORRECTION to when (errorCorrection) {
                BpsErrorCorrection.L -> ErrorCorrectionLevel.L
                BpsErrorCorrection.M -> ErrorCorrectionLevel.M
                BpsErrorCorrection.Q -> ErrorCorrectionLevel.Q
                BpsErrorCorrection.H -> ErrorCorrectionLevel.H
            }
        )
        val bitMap = barcodeEncoder.encodeBitmap(data, BarcodeFormat.QR_CODE, size, size, hints)
        val uri = bitMap.readBytes()
        setVarOutValue("bytes", uri)
        reportResult(true, null)
    }
    catch (e: Exception) {
        // Any exception from encoding or writing outputs becomes a failed result, and execution
        // still moves on.
        val msg = "ERROR: $e"
        reportResult(false, msg)
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.reportResult(success: Boolean, error: String?) {
    if(CoreApplication.isShowLogcat()) {
        bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, success=$success, error=$error")
    }
    // "error" is only written when a message is given, so a successful call does not clear an
    // earlier value.
    if(error != null) {
        setVarOutValue("error", error)
    }
    setVarOutValue("success", success)
}
