/*
 * Static helpers that feed a sequence character to a Kotlin function and nest ASN.1 vectors as DER
 * sequences.
 */
package asn1;

import kotlin.jvm.functions.Function1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;

public final class Asn1Utils {
  public static Object invokeCharAt(CharSequence seq, int index, Function1 block) {
    return block.invoke(seq.charAt(index));
  }

  /**
   * Appends v1 to v2 as one DER sequence, then returns a new empty vector for the next group.
   */
  public static ASN1EncodableVector wrapSequence(
      ASN1EncodableVector v1, ASN1EncodableVector v2) {
    v2.add(new DERSequence(v1));
    return new ASN1EncodableVector();
  }
}
