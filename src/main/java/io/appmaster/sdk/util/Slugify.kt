package io.appmaster.sdk.util

import java.text.Normalizer
import java.util.Locale

/**
 * Turns text into a URL slug: letters are transliterated to Latin (by the rule set of the chosen
 * language first, then by the common rules), accents are dropped, everything is lowercased, and
 * each run of other characters becomes one "-", with none at either end.
 * For example "Über Straße" gives "uber-strasse", and with GERMAN "ueber-strasse".
 */
class Slugify {

    enum class Language(internal val rules: Map<String, String>) {
        ARABIC(
            mapOf(
                "ا" to "a", "أ" to "a", "إ" to "i", "آ" to "aa", "ب" to "b", "ت" to "t", "ث" to "th",
                "ج" to "j", "ح" to "h", "خ" to "kh", "د" to "d", "ذ" to "th", "ر" to "r", "ز" to "z",
                "س" to "s", "ش" to "sh", "ص" to "s", "ض" to "d", "ط" to "t", "ظ" to "th", "ع" to "aa",
                "غ" to "gh", "ف" to "f", "ق" to "k", "ك" to "k", "ل" to "l", "م" to "m", "ن" to "n",
                "ه" to "h", "و" to "o", "ي" to "y", "ى" to "a", "ة" to "h", "ء" to "a", "ئ" to "e",
                "ؤ" to "o",
            )
        ),
        AUSTRIAN(mapOf("ä" to "ae", "ö" to "oe", "ü" to "ue", "ß" to "sz", "Ä" to "Ae", "Ö" to "Oe", "Ü" to "Ue")),
        AZERBAIJANI(mapOf("ç" to "c", "ə" to "e", "ğ" to "g", "ı" to "i", "ö" to "o", "ş" to "s", "ü" to "u", "Ə" to "E")),
        BULGARIAN(mapOf("щ" to "sht", "ъ" to "a", "ь" to "y", "ю" to "yu", "я" to "ya", "Щ" to "Sht", "Ъ" to "A", "Ю" to "Yu", "Я" to "Ya")),
        CROATIAN(mapOf("č" to "c", "ć" to "c", "đ" to "dj", "š" to "s", "ž" to "z", "Đ" to "Dj")),
        ESPERANTO(mapOf("ĉ" to "cx", "ĝ" to "gx", "ĥ" to "hx", "ĵ" to "jx", "ŝ" to "sx", "ŭ" to "ux")),
        FINNISH(mapOf("ä" to "a", "ö" to "o", "å" to "a")),
        GEORGIAN(
            mapOf(
                "ა" to "a", "ბ" to "b", "გ" to "g", "დ" to "d", "ე" to "e", "ვ" to "v", "ზ" to "z",
                "თ" to "t", "ი" to "i", "კ" to "k", "ლ" to "l", "მ" to "m", "ნ" to "n", "ო" to "o",
                "პ" to "p", "ჟ" to "zh", "რ" to "r", "ს" to "s", "ტ" to "t", "უ" to "u", "ფ" to "p",
                "ქ" to "k", "ღ" to "gh", "ყ" to "q", "შ" to "sh", "ჩ" to "ch", "ც" to "ts", "ძ" to "dz",
                "წ" to "ts", "ჭ" to "ch", "ხ" to "kh", "ჯ" to "j", "ჰ" to "h",
            )
        ),
        GERMAN(mapOf("ä" to "ae", "ö" to "oe", "ü" to "ue", "ß" to "ss", "Ä" to "Ae", "Ö" to "Oe", "Ü" to "Ue")),
        GREEK(mapOf("ου" to "ou", "ΟΥ" to "OU", "μπ" to "b", "ντ" to "nt")),
        HINDI(
            mapOf(
                "अ" to "a", "आ" to "aa", "इ" to "i", "ई" to "ii", "उ" to "u", "ऊ" to "uu", "ए" to "e",
                "ऐ" to "ai", "ओ" to "o", "औ" to "au", "क" to "k", "ख" to "kh", "ग" to "g", "घ" to "gh",
                "च" to "ch", "छ" to "chh", "ज" to "j", "झ" to "jh", "ट" to "t", "ठ" to "th", "ड" to "d",
                "ढ" to "dh", "ण" to "n", "त" to "t", "थ" to "th", "द" to "d", "ध" to "dh", "न" to "n",
                "प" to "p", "फ" to "ph", "ब" to "b", "भ" to "bh", "म" to "m", "य" to "y", "र" to "r",
                "ल" to "l", "व" to "v", "श" to "sh", "ष" to "sh", "स" to "s", "ह" to "h",
                "ा" to "a", "ि" to "i", "ी" to "i", "ु" to "u", "ू" to "u", "े" to "e", "ै" to "ai",
                "ो" to "o", "ौ" to "au", "ं" to "n", "्" to "",
            )
        ),
        LATVIAN(mapOf("ā" to "a", "č" to "c", "ē" to "e", "ģ" to "g", "ī" to "i", "ķ" to "k", "ļ" to "l", "ņ" to "n", "š" to "s", "ū" to "u", "ž" to "z")),
        NORWEGIAN(mapOf("æ" to "ae", "ø" to "oe", "å" to "aa", "Æ" to "Ae", "Ø" to "Oe", "Å" to "Aa")),
        POLISH(mapOf("ą" to "a", "ć" to "c", "ę" to "e", "ł" to "l", "ń" to "n", "ó" to "o", "ś" to "s", "ź" to "z", "ż" to "z", "Ł" to "L")),
        RUSSIAN(mapOf("ъ" to "", "ь" to "", "Ъ" to "", "Ь" to "")),
        SWEDISH(mapOf("ä" to "a", "ö" to "o", "å" to "a", "Ä" to "A", "Ö" to "O", "Å" to "A")),
        TURKISH(mapOf("ç" to "c", "ğ" to "g", "ı" to "i", "İ" to "I", "ö" to "o", "ş" to "s", "ü" to "u")),
        UKRAINIAN(mapOf("г" to "h", "ґ" to "g", "є" to "ye", "і" to "i", "ї" to "yi", "и" to "y", "Г" to "H", "Ґ" to "G", "Є" to "Ye", "І" to "I", "Ї" to "Yi", "И" to "Y")),
        VIETNAMESE(mapOf("đ" to "d", "Đ" to "D")),
    }

    private var languageRules: Map<String, String> = emptyMap()

    fun setLanguageRuleSet(language: Language) {
        languageRules = language.rules
    }

    fun slugify(text: String): String {
        var result = text
        languageRules.forEach { (from, to) -> result = result.replace(from, to) }
        result = buildString {
            result.forEach { c -> append(commonRules[c] ?: c.toString()) }
        }
        result = Normalizer.normalize(result, Normalizer.Form.NFD).replace(DIACRITICS, "")
        return result.lowercase(Locale.ROOT)
            .replace(NOT_SLUG, "-")
            .trim('-')
    }

    private companion object {
        val DIACRITICS = "\\p{M}+".toRegex()
        val NOT_SLUG = "[^a-z0-9]+".toRegex()

        private val cyrillic = mapOf(
            'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'е' to "e", 'ё' to "yo",
            'ж' to "zh", 'з' to "z", 'и' to "i", 'й' to "y", 'к' to "k", 'л' to "l", 'м' to "m",
            'н' to "n", 'о' to "o", 'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t", 'у' to "u",
            'ф' to "f", 'х' to "h", 'ц' to "ts", 'ч' to "ch", 'ш' to "sh", 'щ' to "sch", 'ъ' to "",
            'ы' to "y", 'ь' to "", 'э' to "e", 'ю' to "yu", 'я' to "ya", 'є' to "ye", 'і' to "i",
            'ї' to "yi", 'ґ' to "g",
        )

        private val greek = mapOf(
            'α' to "a", 'β' to "v", 'γ' to "g", 'δ' to "d", 'ε' to "e", 'ζ' to "z", 'η' to "i",
            'θ' to "th", 'ι' to "i", 'κ' to "k", 'λ' to "l", 'μ' to "m", 'ν' to "n", 'ξ' to "x",
            'ο' to "o", 'π' to "p", 'ρ' to "r", 'σ' to "s", 'ς' to "s", 'τ' to "t", 'υ' to "y",
            'φ' to "f", 'χ' to "ch", 'ψ' to "ps", 'ω' to "o", 'ά' to "a", 'έ' to "e", 'ή' to "i",
            'ί' to "i", 'ό' to "o", 'ύ' to "y", 'ώ' to "o", 'ϊ' to "i", 'ϋ' to "y",
        )

        private val latin = mapOf(
            'ß' to "ss", 'æ' to "ae", 'Æ' to "AE", 'ø' to "o", 'Ø' to "O", 'œ' to "oe", 'Œ' to "OE",
            'ð' to "d", 'Ð' to "D", 'þ' to "th", 'Þ' to "TH", 'ł' to "l", 'Ł' to "L", 'đ' to "d",
            'Đ' to "D", 'ı' to "i", 'ħ' to "h", 'Ħ' to "H",
        )

        val commonRules: Map<Char, String> = buildMap {
            putAll(latin)
            (cyrillic + greek).forEach { (c, s) ->
                put(c, s)
                put(c.uppercaseChar(), s.replaceFirstChar { it.uppercaseChar() })
            }
        }
    }
}
