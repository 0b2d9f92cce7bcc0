/*
 * Marks a Message as asynchronous, so a Looper sync barrier does not hold it back.
 */
package android.handler;

import android.os.Message;

public final class MessageUtils {

    public static void setMessageAsync(Message msg) {

        msg.setAsynchronous(true);
    }
}
