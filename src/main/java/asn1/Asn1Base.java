package asn1;

/**
 * Base of Asn1Holder; nothing in the tree calls a member of it.
 */
public class Asn1Base {
}
