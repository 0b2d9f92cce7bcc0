/*
 * Holds two static methods whose bodies are empty.
 */
package app.input;

public final class EmptyStubs {
	public static void noOp() {}
	public static void noOp2() {}
}
