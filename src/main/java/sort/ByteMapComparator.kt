package sort

import java.util.Comparator
import kotlin.jvm.internal.Ref

class ByteMapComparator(val byteMap: Ref.ObjectRef<Map<ByteArray, ByteArray>>) : Comparator<ByteArray> {

    // Orders by key length first, then by the length of the mapped value.
    override fun compare(p0: ByteArray, p1: ByteArray): Int {
        // Both lookups run before any length check, so each argument must be a key of byteMap or a
        // NullPointerException is thrown.
        val p0size = byteMap.element[p0]!!.size
        val p1size = byteMap.element[p1]!!.size

        if (p0.size > p1.size) { return 1 }
        if (p0.size < p1.size) { return -1 }

        if (p0size > p1size) { return 1 }
        if (p0size < p1size) { return -1 }

        return 0
    }

}
