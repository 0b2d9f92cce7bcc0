/*
 * Builds an error message from the block's function name, then str, then e's toString, and returns
 * the builder's whole contents.
 */
package app.welvidex;

import io.appmaster.ui.welvidex.utils.BffBPData;

public final class FuncErrorWriter {
    public static String appendFuncError(BffBPData data, StringBuilder rv, String str, Exception e) {
        rv.append(data.getBpBlock().getFuncName());
        rv.append(str);
        rv.append(e);
        return rv.toString();
    }
}
