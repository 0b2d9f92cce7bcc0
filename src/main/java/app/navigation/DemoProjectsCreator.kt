/*
 * Gives Cicerone the demo projects fragment and also implements a media session callback interface
 * with an empty body. Its companion holds static helpers for layout, string and ASN.1 work, and
 * none of them uses the creator's state.
 */
package app.navigation

import androidx.compose.ui.layout.Placeable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.media3.session.MediaSession

import com.github.terrakok.cicerone.androidx.Creator

import io.appmaster.demo.ui.screen.project.DemoProjectsFragment

import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence

class DemoProjectsCreator : Creator<FragmentFactory, Fragment>, androidx.media3.session.m_2.f_2 {

    /**
     * Does nothing with the callback or the sequence number.
     */
    override fun b(controllerCallback: MediaSession.c_2, sequence: Int) {
    }

    /**
     * Takes no arguments, so every call returns a new, unconfigured demo projects fragment.
     */
    override fun create(fragmentFactory: FragmentFactory): Fragment {
        return DemoProjectsFragment.newInstance()
    }

    companion object {
        // Space left beside the placeable, split into the given number of parts.
        @JvmStatic
        fun remainingSpacePerPart(total: Int, parts: Int, placeable: Placeable): Int {
            // Integer division truncates toward zero. For example, a total of 100, a width of 37
            // and 2 parts gives 31, and a zero parts value throws ArithmeticException.
            return (total - placeable.width) / parts
        }

        @JvmStatic
        fun messageWithException(prefix: String, exception: Exception?): String {
            // A null exception is appended as the text "null".
            return StringBuilder(prefix).append(exception).toString()
        }

        @JvmStatic
        fun concat(first: String?, second: String?): StringBuilder {
            // A null on either side becomes "null" in the result.
            return StringBuilder().append(first).append(second)
        }

        @JvmStatic
        fun octetsAt(sequence: ASN1Sequence, index: Int): ByteArray {
            // The element at index must be an ASN.1 octet string, and its raw bytes are returned.
            return ASN1OctetString.getInstance(sequence.getObjectAt(index)).octets
        }
    }
}
