package app.inputmethod;

import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RequiresApi;

/**
 * Accepts a stylus handwriting delegation (API 34+) for a view through its input method manager.
 */
@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
public final class StylusDelegation {
    private StylusDelegation() {
    }

    public static void accept(InputMethodManager inputMethodManager, View view) {
        inputMethodManager.acceptStylusHandwritingDelegation(view);
    }
}
