package io.appmaster.sdk.base

/**
 * Moves the trailing alpha pair to the front: "#11223344" becomes "#44112233". Strings of any
 * other length pass through unchanged.
 */
fun String.addPrefix(): String {
    if(this.length == 9) {
        val a = substring(7, 9)
        val rgb = substring(1, 7)
        return "#$a$rgb"
    }
    return this
}
