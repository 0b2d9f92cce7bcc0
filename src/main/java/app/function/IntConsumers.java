package app.function;

import java.util.function.IntConsumer;

/**
 * Hands an int result to an {@link IntConsumer} (API 24+), for the handwriting helpers that report
 * a gesture's result on the caller's executor or thread.
 */
public final class IntConsumers {
    private IntConsumers() {
    }

    public static void accept(IntConsumer consumer, int value) {
        consumer.accept(value);
    }
}
