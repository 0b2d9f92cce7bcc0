package io.appmaster.sdk.entity.form

import java.util.UUID

/**
 * Returns this many fresh random UUID strings; zero or negative gives an empty list.
 */
fun Int.generateRandomUUID(): List<String> {
    val list = ArrayList<String>()
    for (i in 0 until this) {
        list.add(UUID.randomUUID().toString())
    }
    return list
}
