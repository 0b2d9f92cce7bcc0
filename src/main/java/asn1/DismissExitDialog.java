/*
 * Contract for a pair of integer getters, a mask and a value.
 */
package asn1;

public interface DismissExitDialog {
  int getMask();

  int getValue();
}
