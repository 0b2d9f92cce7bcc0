/*
 * Implements blueprint blocks as suspend extensions on BffBPData: app and host info, number
 * formatting, UUID generation, URL decoding and encoding, and log writing. Each block reads its
 * inputs through the getVarIn helpers and runs its work inside bpBlock.tryExecute. It writes
 * results with setVarOutValue and then returns bpBlock.nextBlock(bp), so control passes to the
 * following block. Where a block needs an input that is absent or unparsable, it sets no output
 * and still moves on. Debug lines go to logcat only when CoreApplication.isShowLogcat() is true.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.entity.trigger.BffActionType
import io.appmaster.sdk.entity.trigger.params.BffWriteLogActionParams
import io.appmaster.sdk.entity.trigger.params.BffWriteLogType
import io.appmaster.ui.app.logcat
import io.appmaster.ui.app.logcatPrefix
import io.appmaster.ui.app.sendActionToCoreApp
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication

import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.UUID
import kotlinx.serialization.json.encodeToJsonElement

suspend fun BffBPData.BlockAppInfo(): BffBPBlock? {

    bpBlock.tryExecute {

        // Outputs are set only when both app settings and server request data are present;
        // otherwise nothing is written and the block still passes on.
        CoreApplication.appSettings?.let { appSettings ->
            CoreApplication.serverRequestData?.let {
                val n = appSettings.name
                val value = appSettings.getAppVersion()
                // build number is the last dot-separated part of the version
                val b = if(appSettings.getAppVersion().contains(".")) {
                    appSettings.getAppVersion().split(".").lastOrNull()?.toIntOrNull() ?: 0
                } else {
                    0
                }
                val d = appSettings.getBuildDate()
                // Only the host is output, with scheme, port and path dropped; a malformed URL
                // makes the URL constructor throw inside tryExecute.
                val h = URL(it.demoAppApiUrl).host

                setVarOutValue("n", n)
                setVarOutValue("value", value)
                setVarOutValue("b", b)
                setVarOutValue("d", d)
                setVarOutValue("h", h)

                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, name=$n, version=$value, buildNumber=$b, buildData=$d, hostname=$h, envType=")
                }
            }
        }
    }

    // Reached once tryExecute returns, whether or not the outputs above were set.
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockFormatNumber(): BffBPBlock? {

    bpBlock.tryExecute {

        // A value that is not a valid decimal leaves "result" unset.
        getVarInNamespaceValue("value")?.let { input ->
            input.toBigDecimalOrNull()?.let {

                // Adding 0.0 raises the scale to at least one, so 10 becomes 10.0 and the
                // truncation branch finds a fractional part after splitting on '.'.
                var result = it.add(BigDecimal("0.0"))
                val ts = getVarInValue("thousands_sep") ?: ","
                val ds = getVarInValue("decimal_sep") ?: "."
                val dp = getVarInIntValue("decimal_places")?.toInt() ?: 0
                val round = getVarInBoolValue("round") ?: false

                // removes trailing insignificant zeros in the decimal part: '10.00' → '10'
                val tiz = getVarInBoolValue("trim_insig_zeros") ?: false

                val prefix = getVarInValue("prefix") ?: ""
                val postfix = getVarInValue("postfix") ?: ""

                if (round) {
                    // With dp 2 the pattern is "#.##"; HALF_UP with English symbols turns 2.345
                    // into "2.35", with a '.' separator and no grouping, so it parses back into a
                    // BigDecimal.
                    val df = DecimalFormat("#${if (dp == 0) "" else ".${"#".repeat(dp)}"}")
                    df.roundingMode = RoundingMode.HALF_UP
                    df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
                    val fs = df.format(it)
                    result = fs.toBigDecimalOrNull() ?: BigDecimal("0.0")
                } else {
                    // truncate to the requested number of decimal places
                    if (dp >= 0) {
                        val parts = result.toString().split(".")
                        // Extra digits are cut without rounding, so 3.14159 with dp 2 becomes
                        // 3.14; with fewer digits than dp the value is kept and the format below
                        // pads zeros.
                        if (parts[1].length >= dp) {
                            result = "${parts[0]}.${parts[1].subSequence(0, dp)}".toBigDecimalOrNull() ?: BigDecimal("0.0")
                        }
                    }
                }

                // Gives English grouping commas and exactly dp decimals, so 1234567.5 with dp 2
                // becomes "1,234,567.50"; the commas are then replaced by the thousands separator.
                val format = "%,.${dp}f"
                val formatted = String.format(Locale.ENGLISH, format, result)

                val splitNumber = formatted.split(".")
                val intPart = splitNumber[0].replace(",", ts)
                // With dp 0 the formatted text has no '.', so splitNumber holds one element and
                // index 1 must not be read.
                var decPart = if (dp == 0) "" else splitNumber[1]

                if (tiz && dp != 0) {
                    var p = -1
                    // p becomes the count of trailing zeros: "500" reversed is "005", whose first
                    // non-zero is at index 2, so two zeros are dropped and "5" remains.
                    decPart.reversed().forEachIndexed { i, c -> if (c!= '0' && p == -1) { p = i } }
                    if (p == -1) {
                        // all digits are zeros
                        p = decPart.length
                    }
                    if (p > 0) {
                        decPart = decPart.substring(0, decPart.length - p)
                    }
                }

                // The decimal separator appears only when decimals remain, and trim removes the
                // space before an empty postfix. With prefix "$", postfix "USD", ts "," and dp 2,
                // 1234.5 gives "$1,234.50 USD", and with zero trimming on, 12 gives "$12 USD".
                val value = "$prefix$intPart${if (dp == 0 || decPart.isEmpty()) "" else ds}$decPart $postfix".trim()

                setVarOutValue("result", value)

                if (CoreApplication.isShowLogcat()) {
                    bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, v=${getVarInValue("value")}, value=${result}, ts=${ts}, ds=${ds}, dp=${dp}, round=${round}, tiz=${tiz}, prefix=${prefix}, postfix=${postfix}, result=${value}")
                }
            }
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockGenerateUUIDV4(): BffBPBlock? {

    bpBlock.tryExecute {

        // A random version 4 UUID in the usual 36-character hyphenated form.
        val uuid = UUID.randomUUID().toString()

        setVarOutValue("value", uuid)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, uuid=${uuid}")
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockURLDecode(): BffBPBlock? {

    bpBlock.tryExecute {

        // Decodes by form-URL rules in UTF-8, so '+' becomes a space and %XX escapes become bytes.
        // A missing "url" leaves "result" unset, and a malformed escape throws inside tryExecute.
        getVarInValue("url")?.let { url ->
            val result = URLDecoder.decode(url, "UTF-8")

            setVarOutValue("result", result)

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, url=${url}, reslut=${result}")
            }

        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockURLEncode(): BffBPBlock? {

    bpBlock.tryExecute {
        // Encodes by form-URL rules in UTF-8: spaces become '+' and reserved characters become
        // %XX, so "a b&c" gives "a+b%26c".
        getVarInValue("s")?.let { url ->
            val result = URLEncoder.encode(url, "UTF-8")
            setVarOutValue("result", result)
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, urlStr=${url}, reslut=${result}")
            }
        }
    }

    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockWriteLog(): BffBPBlock? {

    bpBlock.tryExecute {

        val label = getVarInValue("label") ?: ""
        val input = getVarInValue("input") ?: ""

        // Forwarded to the core app as a SHOW_IN_LOGCAT action whose message is the logcat prefix,
        // "D/", the label, ": " and the input; a missing label or input becomes an empty string.
        sendActionToCoreApp(action = BffActionType.SHOW_IN_LOGCAT, params = json.encodeToJsonElement(
            BffWriteLogActionParams(
                _message = "${logcatPrefix()}D/$label: $input",
                _type = BffWriteLogType.WRITE_LOG
            )
        ))

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, label=$label, input=$input")
        }
    }

    return bpBlock.nextBlock(bp)
}
