/*
 * Holds one static method whose body is empty.
 */
package app.input;

public final class PlaceholderStubsTwo {
	public static void noOp() {}
}
