package noop;

/**
 * Holds only a static no-op method and no state.
 */
public final class NoOpHelper {
  /** Empty do-nothing method. */
  public static void doNothing() {}
}
