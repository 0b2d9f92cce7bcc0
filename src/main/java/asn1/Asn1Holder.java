/*
 * Subclass of Asn1Base that adds no members of its own.
 */
package asn1;

public class Asn1Holder extends Asn1Base {

}
