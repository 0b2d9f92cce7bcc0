package android.support.v4.media

/**
 * Project helper (minified name on a library package).
 */
object g_2 {

    /**
     * A log line builder that starts with the given prefix.
     */
    @JvmStatic
    fun d(prefix: String): StringBuilder = StringBuilder(prefix)
}
