/*
 * On every view-tree scroll change, reads the view's position in the window as a Rect and offers
 * it to a coroutine producer scope without suspending.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.PipHintTrackerKt;

import kotlinx.coroutines.channels.ProducerScope;

public final class ScrollChangeSender implements ViewTreeObserver.OnScrollChangedListener {
    public final ProducerScope scope;

    public final View view;

    public ScrollChangeSender(ProducerScope scope, View view) {
        this.scope = scope;
        this.view = view;
    }

    @Override
    public final void onScrollChanged() {
        Rect positions = PipHintTrackerKt._access$trackPipAnimationHintView$positionInWindow(this.view);
        // The trySend result is ignored, so a position is dropped if the channel cannot accept it.
        scope.trySend_JP2dKIU(positions);
    }
}
