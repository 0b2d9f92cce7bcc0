package functions;

import com.google.common.base.Function;
import com.google.common.net.MediaType;

public final class FragmentExitAction implements Function {
  /**
   * Returns the string unchanged when it is non-empty and fully matched by {@code MediaType.h};
   * otherwise returns it wrapped in double quotes, with CR, backslash and double quote characters
   * escaped by a backslash.
   */
  @Override
  public Object apply(Object object) {
    String string = (String) object;
    // matchesAllOf is true for an empty string, so the isEmpty check is what turns "" into a
    // quoted pair of double quotes.
    if (!MediaType.h
        .matchesAllOf(string) || string
        .isEmpty()) {
      // The 16 extra chars cover both quotes and a few escapes before the builder must grow.
      StringBuilder escaped = new StringBuilder(string.length() + 16).append('"');
      for (int i = 0; i < string
          .length(); i++) {
        char at = string.charAt(i);
        if (at == '\r' || at == '\\' || at == '"') {
          escaped.append('\\');
        }
        escaped.append(at);
      }
      object = escaped.append('"').toString();
    }
    return
        object;
  }
}
