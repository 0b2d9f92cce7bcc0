package io.appmaster.sdk.util

import android.util.Patterns

/**
 * True when the whole string is an email address by Android's address pattern.
 */
fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
