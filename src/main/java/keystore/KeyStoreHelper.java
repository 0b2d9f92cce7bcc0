/*
 * Forwards block-mode names to a keystore key-spec builder.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;

public final class KeyStoreHelper {
  public static void setBlockModes(KeyGenParameterSpec.Builder builder, String[] blockModes) {
    builder.setBlockModes(blockModes);
  }
}
