/*
 * Forwards an InputContentInfo to an InputConnection's commitContent through one shared instance
 * and returns that call's result unchanged.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputContentInfo;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@RequiresApi(Build.VERSION_CODES.N_MR1)
public final class ContentCommitter {
	@NotNull
	public static final ContentCommitter INSTANCE = new ContentCommitter();

	@DoNotInline
	public boolean commitContent(@NotNull InputConnection ic, @NotNull InputContentInfo inputContentInfo, int flags, @Nullable Bundle opts) {
		return ic.commitContent(inputContentInfo, flags, opts);
	}
}
