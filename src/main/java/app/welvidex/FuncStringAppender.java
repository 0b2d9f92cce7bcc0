/*
 * Appends the block's function name and then three strings to rv, returning nothing, so the caller
 * reads rv afterwards.
 */
package app.welvidex;

import io.appmaster.ui.welvidex.utils.BffBPData;

public final class FuncStringAppender {
    public static void appendFuncStrings(BffBPData data, StringBuilder rv, String str, String str2, String str3) {
        rv.append(data.getBpBlock().getFuncName());
        rv.append(str);
        rv.append(str2);
        rv.append(str3);
    }
}
