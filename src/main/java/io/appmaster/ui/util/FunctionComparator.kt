package io.appmaster.ui.util

/**
 * Turns a `compareFunction` function into a Comparator
 */
class FunctionComparator(val compareFunction: (Any?, Any?) -> Int) : Comparator<Any?> {
    /**
     * Nulls pass straight through. compareFunction must obey the Comparator contract for sorting.
     */
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareFunction(o1, o2)
    }
}
