package com.google.android.gms.internal.measurement

/**
 * Project helper (minified name on a library package).
 */
object f_2 {

    /**
     * Appends both strings to the builder and returns its whole text.
     */
    @JvmStatic
    fun c(builder: StringBuilder, str: String?, str2: String): String {
        builder.append(str)
        builder.append(str2)
        return builder.toString()
    }
}
