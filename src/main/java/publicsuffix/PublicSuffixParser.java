/*
 * Decodes a compact rule string into a map from suffix to PublicSuffixType. parseRules joins the
 * input pieces and calls parseRule once for each top-level node. parseRule walks a tree that is
 * encoded inline: it pushes each reversed segment onto a shared deque, recurses into children, and
 * pops on return. The deque therefore always holds the path from the root to the current node.
 */
package publicsuffix;

import text.MessageBuilder;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;
import com.google.thirdparty.publicsuffix.PublicSuffixType;

import java.util.ArrayDeque;

/** Parses list of the public suffix rules. */
@GwtCompatible
public final class PublicSuffixParser {
  /**
   * Joins with no separator. It is used both for the input pieces and for the stack of path
   * segments.
   */
  public static final Joiner joiner = Joiner.on("");

  /**
   * Parses the joined encoded rule lines into a map from suffix to its {@link PublicSuffixType}.
   */
  public static ImmutableMap<String, PublicSuffixType> parseRules(CharSequence... lines) {
    final String rules = joiner.join(lines);
    final ImmutableMap.Builder<String, PublicSuffixType> builder = ImmutableMap.builder();
    final int length = rules.length();
    for (int i = 0, dot; i < length; i += dot) {
      // Each top-level node gets its own deque, but parseRule pops everything it pushes, so the
      // deque is empty again after each call.
      final ArrayDeque<StringBuilder> reverse = Queues.newArrayDeque();
      dot = parseRule(reverse, rules, i, builder);
    }
    return builder.buildOrThrow();
  }

  // Recursively parses one node and its children starting at i; returns the number of
  // characters consumed.
  public static int parseRule(
      ArrayDeque<StringBuilder> reverse,
      String rules,
      int i,
      ImmutableMap.Builder<String, PublicSuffixType> builder) {
    final int length = rules.length();
    char code = '\0';
    int j;
    for (j = i; j < length; j++) {
      code = rules.charAt(j);
      if (code == '&' || code == '?' || code == '!' || code == ':' || code == ',') {
        break;
      }
    }
    
    // push adds at the head, so joining puts the current node's reversed segment before its
    // ancestors'. For "ab!cd,?", the keys are "ba" and then "dcba".
    reverse.push(new StringBuilder(rules.subSequence(i, j)).reverse());
    
    // '&' ends a segment without adding an entry. Reaching the end of the string leaves code as
    // '\0', which also adds no entry.
    if (code == '!' || code == '?' || code == ':' || code == ',') {
      String stack = joiner.join(reverse);
      if (stack.length() > 0) {
        boolean matched = false;
        // The first PublicSuffixType value that matches the code is used. If none matches, the
        // method throws.
        for (PublicSuffixType type : PublicSuffixType.values()) {
          if (type.a == code || type.b == code) {
            builder.put(stack, type);
            matched = true;
            break;
          }
        }
        if (!matched) {
          throw new IllegalArgumentException(
              MessageBuilder.concat("No enum corresponding to given code: ", code));
        }
      }
    }
    
    j++;
    // '?' and ',' close a node that has no children. The other terminators are followed by child
    // nodes until a '?' or ',' is read after a child.
    if (code != '?' && code != ',') {
      while (j < length) {
        j += parseRule(reverse, rules, j, builder);
        code = rules.charAt(j);
        if (code == '?' || code == ',') {
          j++;
          break;
        }
      }
    }

    // Popping restores the deque for the caller. The return value is the length of the node,
    // including its terminators.
    reverse.pop();
    return j - i;
  }
}
