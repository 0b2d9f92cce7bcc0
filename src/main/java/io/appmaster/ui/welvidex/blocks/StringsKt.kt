/*
 * Implements string-handling blocks for a block-by-block process runner. Each extension function
 * reads named inputs from its BffBPData receiver, computes a string, boolean, number or list,
 * writes it to named outputs, and returns the next block to run. The work runs inside a tryExecute
 * lambda. Most blocks leave that lambda with return@tryExecute when a required input is null, so
 * no output is written but the flow still advances. Logging runs only when
 * CoreApplication.isShowLogcat() is true, and the four hash blocks share the private digestHex
 * helper.
 */
package io.appmaster.ui.welvidex.blocks

import io.appmaster.sdk.entity.bps.BffBPBlock
import io.appmaster.sdk.util.Slugify
import io.appmaster.sdk.util.isValidEmail
import io.appmaster.ui.app.ifTrue
import io.appmaster.ui.app.logcat
import io.appmaster.ui.welvidex.utils.BffBPData
import io.appmaster.ui.welvidex.utils.nextBlock
import io.appmaster.ui.welvidex.utils.tryExecute
import io.appmaster.ui.core.CoreApplication
import java.security.MessageDigest

suspend fun BffBPData.BlockConcatStrings(): BffBPBlock? {
    bpBlock.tryExecute {
        // Absent inputs fall back to empty strings, so a result is always written; e.g. first="a",
        // separator="-" and second absent give "a-".
        val first = getVarInValue("first") ?: ""
        val separator = getVarInValue("separator") ?: ""
        val second = getVarInValue("second") ?: ""
        val result = first + separator + second
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ConcatString, result=$result")
        }
        setVarOutValue("result", result)
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockConcatStringsMulti(): BffBPBlock? {
    bpBlock.tryExecute {
        // Inputs are read in this fixed order and joined with no separator. Names are matched
        // literally, so the eighth value comes from "eight".
        val names = listOf("first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eight", "ninth", "tenth")
        var result = ""
        // Absent slots add nothing; e.g. first="x" and third="y" with the others absent give "xy".
        names.forEach { name ->
            result += "${getVarInValue(name) ?: ""}"
        }
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName} result=$result")
        }
        setVarOutValue("result", result)
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockGenerateSlug(): BffBPBlock? {
    bpBlock.tryExecute {

        // Without "s" no slug is written at all.
        val str = getVarInValue("s") ?: return@tryExecute
        // Lowercasing lets a code such as "DE" match the "de" key below.
        val lang = getVarInValue("lang")?.lowercase()

        // Maps language codes to Slugify rule sets, and three different codes select the same
        // Vietnamese set. The map is rebuilt on every call.
        val langHash = hashMapOf(
                "ar" to Slugify.Language.ARABIC,
                "at" to Slugify.Language.AUSTRIAN,
                "az" to Slugify.Language.AZERBAIJANI,
                "bg" to Slugify.Language.BULGARIAN,
                "hr" to Slugify.Language.CROATIAN,
                "eo" to Slugify.Language.ESPERANTO,
                "fi" to Slugify.Language.FINNISH,
                "ge" to Slugify.Language.GEORGIAN,
                "de" to Slugify.Language.GERMAN,
                "gr" to Slugify.Language.GREEK,
                "hi" to Slugify.Language.HINDI,
                "lv" to Slugify.Language.LATVIAN,
                "no" to Slugify.Language.NORWEGIAN,
                "pl" to Slugify.Language.POLISH,
                "ru" to Slugify.Language.RUSSIAN,
                "se" to Slugify.Language.SWEDISH,
                "tr" to Slugify.Language.TURKISH,
                "ua" to Slugify.Language.UKRAINIAN,
                "nv" to Slugify.Language.VIETNAMESE,
                "vi" to Slugify.Language.VIETNAMESE,
                "vn" to Slugify.Language.VIETNAMESE,
        )

        val slugify = Slugify()

        // An absent or unlisted code leaves the new Slugify instance with its default rules.
        if (lang != null && langHash[lang] != null) {
            slugify.setLanguageRuleSet(langHash[lang]!!)
        }
        val rt = slugify.slugify(str)
        setVarOutValue("result", rt)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, lang=$lang, str=$str, result=$rt"
            )
        }


    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockGetCharAtPosition(): BffBPBlock? {
    bpBlock.tryExecute {
        val a = getVarInValue("a") ?: return@tryExecute
        val b = getVarInIntValue("b") ?: return@tryExecute
        // getOrNull turns an out-of-range index into null, so a="abc" with b=5 writes nothing
        // instead of throwing.
        val c = a.getOrNull(b.toInt()) ?: return@tryExecute
        val text = c.toString()
        setVarOutValue("result", text)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, result=$text",
            )
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockHasSubstring(): BffBPBlock? {
    bpBlock.tryExecute {
        val s = getVarInValue("s") ?: return@tryExecute
        val ss = getVarInValue("ss") ?: return@tryExecute
        val index = try {
            // indexOf gives the first occurrence or -1. An empty ss is found at 0, so the result
            // is true.
            s.indexOf(ss)
        } catch (e: Exception) {
            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                        "LOGS",
                        "Block: ${bpBlock.id}:${bpBlock.runBpId}, str=$s, substr=$ss, error=$e"
                )
            }
            -1
        }
        // Both outputs are written; e.g. s="hello" and ss="ll" give index 2 and result true.
        val result = index >= 0
        setVarOutValue("result", result)
        setVarOutValue("index", index)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, index=$index, str=$s, substr=$ss, result=$result"
            )
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockHasSubstringRegex(): BffBPBlock? {
    bpBlock.tryExecute {
        val str = getVarInValue("str") ?: return@tryExecute
        val reg = getVarInValue("reg") ?: return@tryExecute
        val index: Int = try {
            // An invalid pattern throws while being compiled and ends in the catch below, so it
            // reads as -1 just like "no match". For example, str="abc123" with reg="\\d+" gives 3.
            Regex(reg).find(str)?.range?.first ?: -1
        } catch (e: Exception) {

            if (CoreApplication.isShowLogcat()) {
                bpBlock.logcat(
                        "LOGS",
                        "Block: ${bpBlock.funcName}, id=${bpBlock.id}, runBpId=${bpBlock.runBpId}, str=$str, reg=$reg, error=$e"
                )
            }
            -1
        }
        // Only the position is written here, with no boolean output as in BlockHasSubstring.
        setVarOutValue("idx", index)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, str=$str, reg=$reg, index=$index"
            )
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockIsValidEmail(): BffBPBlock? {
    bpBlock.tryExecute {
        val value = getVarInValue("value") ?: return@tryExecute

        // The format check is delegated entirely to the SDK's isValidEmail extension.
        val result = value.isValidEmail()
        setVarOutValue("result", result)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$result")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockJoinStrings(): BffBPBlock? {
    bpBlock.tryExecute {
        val separator = getVarInValue("separator") ?: ""
        // An absent list joins to "", and a single element is returned without any separator.
        val values = getVarInStringArrayValue("values") ?: listOf()
        val string = values.joinToString(separator)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName} result=$string")
        }

        setVarOutValue("result", string)
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockMD5Hash(): BffBPBlock? {
    bpBlock.tryExecute {
        val i = getVarInValue("i") ?: return@tryExecute
        // MD5 gives 16 bytes, so the output is 32 hex characters.
        val h = i.digestHex("MD5")
        setVarOutValue("h", h)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$h")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockRandomString(): BffBPBlock? {
    bpBlock.tryExecute {
        // An absent length counts as 0, which yields an empty result.
        val value = getVarInIntValue("len") ?: 0
        val chars = mutableListOf<Char>()
        // Each flag adds its character class only when it is true, while a false or absent flag
        // adds nothing. The pools add up, so AZ plus digits gives 36 candidate characters.
        getVarInBoolValue("AZ")?.ifTrue {
            chars += CharRange('A', 'Z')
        }
        getVarInBoolValue("az")?.ifTrue {
            chars += CharRange('a', 'z')
        }
        getVarInBoolValue("digits")?.ifTrue {
            chars += CharRange('0', '9')
        }
        getVarInBoolValue("chars")?.ifTrue {
            chars += listOf('_', '-', '@', '+', '*', '~', '^', '!', '#', '$')
        }

        val text = mutableListOf<Char>()
        var counter = value
        // Draws len characters, each picked uniformly from the pool with replacement. A zero or
        // negative len skips the loop and gives "".
        while (counter > 0) {
            text += chars.random()
            counter -= 1
        }
        val result = text.joinToString("")

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, length=$value, result=$result"
            )
        }

        setVarOutValue("result", result)
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockReplaceString(): BffBPBlock? {
    bpBlock.tryExecute {
        val a = getVarInValue("a") ?: return@tryExecute
        val b = getVarInValue("b") ?: return@tryExecute
        val c = getVarInValue("c") ?: return@tryExecute

        // This is a literal replacement of every occurrence, not a regex; e.g. a="a.b.c", b="."
        // and c="-" give "a-b-c".
        val result = a.replace(b, c)
        setVarOutValue("result", result)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$result")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockReplaceStringRegexp(): BffBPBlock? {
    bpBlock.tryExecute {
        val s = getVarInValue("s") ?: return@tryExecute
        val reg = getVarInValue("reg") ?: return@tryExecute
        val replace = getVarInValue("replace") ?: return@tryExecute
        // The replacement may refer to groups, so s="ab-cd" with reg="(\\w+)-(\\w+)" and
        // replace="$2/$1" gives "cd/ab".
        val result = s.replace(Regex(reg), replace)
        setVarOutValue("result", result)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$result")
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockSHA1Hash(): BffBPBlock? {
    bpBlock.tryExecute {
        val i = getVarInValue("i") ?: return@tryExecute
        // SHA-1 gives 20 bytes, so the output is 40 hex characters.
        val h = i.digestHex("SHA-1")
        setVarOutValue("h", h)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$h")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockSHA256Hash(): BffBPBlock? {
    bpBlock.tryExecute {
        val i = getVarInValue("i") ?: return@tryExecute
        // SHA-256 gives 32 bytes, so the output is 64 hex characters.
        val h = i.digestHex("SHA-256")
        setVarOutValue("h", h)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$h")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockSHA512Hash(): BffBPBlock? {
    bpBlock.tryExecute {
        val i = getVarInValue("i") ?: return@tryExecute
        // SHA-512 gives 64 bytes, so the output is 128 hex characters.
        val h = i.digestHex("SHA-512")
        setVarOutValue("h", h)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$h")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockSliceString(): BffBPBlock? {
    // This block calls tryExecute and nextBlock on the receiver itself rather than on bpBlock as
    // the other blocks do.
    tryExecute {

        // A missing string throws here instead of returning early from the lambda.
        val s = getVarInValue("s") ?: throw IllegalArgumentException("Value is missing")
        val start = getVarInIntValue("start")?.toInt() ?: 0
        // With no length given, the slice runs from start to the end of the string.
        val length = getVarInIntValue("len")?.toInt() ?: s.length
        val end = start + length
        // The end is clamped to the string length; e.g. s="hello", start=1 and len=10 give end 11,
        // clamped to 5, so the result is "ello".
        val result = s.substring(
                start,
                if (s.length < end) s.length else end
        )
        setVarOutValue("result", result)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, start=$start, length=$length, str=$s, result=$result"
            )
        }
    }
    return nextBlock()
}

suspend fun BffBPData.BlockSplitString(): BffBPBlock? {
    bpBlock.tryExecute {
        val s = getVarInValue("s") ?: return@tryExecute
        val sep = getVarInValue("sep") ?: return@tryExecute

        // Splits on the literal separator and keeps empty parts, so "a,,b" with "," gives ["a",
        // "", "b"].
        val res = s.split(sep)
        setVarOutStringArrayValue("res", res)



        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, result=$res"
            )
        }
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockStringLength(): BffBPBlock? {
    bpBlock.tryExecute {
        // An absent input counts as length 0, so this block always writes a result.
        val result = getVarInValue("a")?.length ?: 0
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName} result=${result}")
        }
        setVarOutValue("result", result)
    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockStringMatchRegexp(): BffBPBlock? {
    bpBlock.tryExecute {
        val value = getVarInValue("value") ?: return@tryExecute
        val reg = getVarInValue("reg") ?: return@tryExecute

        // Collects the text of every non-overlapping match from left to right; e.g. value="a1b22"
        // with reg="\\d+" gives ["1", "22"]. No match gives an empty list.
        val result = Regex(reg)
                .findAll(value)
                .map { it.value }
                .toList()

        setVarOutStringArrayValue("matches", result)

        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat(
                    "LOGS",
                    "Block: ${bpBlock.funcName}, regex=$reg, value=$value, foundResult=$result"
            )
        }


    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockToLowercase(): BffBPBlock? {
    bpBlock.tryExecute {
        val a = getVarInValue("a") ?: return@tryExecute
        // lowercase() and uppercase() below use the invariant locale, so the result does not
        // depend on the device language.
        val result = a.lowercase()
        setVarOutValue("result", result)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$result")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockToUppercase(): BffBPBlock? {
    bpBlock.tryExecute {
        val a = getVarInValue("a") ?: return@tryExecute
        val result = a.uppercase()
        setVarOutValue("result", result)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$result")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockTrimString(): BffBPBlock? {
    bpBlock.tryExecute {
        val a = getVarInValue("a") ?: return@tryExecute
        val b = getVarInValue("b")

        // b is treated as a set of characters stripped from both ends, not as a substring; e.g.
        // a="xxhixy" with b="xy" gives "hi". Without b, whitespace is trimmed.
        val c = b?.let {
            a.trim(*it.toCharArray())
        } ?: a.trim()


        setVarOutValue("result", c)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$c")
        }

    }
    return bpBlock.nextBlock(bp)
}

suspend fun BffBPData.BlockValidateStringRegex(): BffBPBlock? {
    bpBlock.tryExecute {
        val str = getVarInValue("str") ?: return@tryExecute
        val regex = getVarInValue("regex") ?: return@tryExecute
        // matches needs the whole string to match, unlike the find in BlockHasSubstringRegex, so
        // "abc" against "b" gives false.
        val result = Regex(regex).matches(str)
        setVarOutValue("result", result)
        if (CoreApplication.isShowLogcat()) {
            bpBlock.logcat("LOGS", "Block: ${bpBlock.funcName}, result=$result")
        }

    }
    return bpBlock.nextBlock(bp)
}

// Lowercase hex of the digest of the UTF-8 bytes with the given algorithm
private fun String.digestHex(algorithm: String): String =
        MessageDigest.getInstance(algorithm)
                .digest(this.toByteArray())
                .fold("") {
                    // "%02x" on a Byte always gives two digits, and negative bytes are masked, so
                    // -1 becomes "ff".
                    str, b -> str + "%02x".format(b)
                }
