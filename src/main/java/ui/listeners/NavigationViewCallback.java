/*
 * Serves two callback roles through one untyped target. As a canvas operation it hands the canvas
 * to NavigationView.a, and as an n_2.g callback it calls seekToPrevious on the target's g.s. Each
 * method casts target to the type its role needs, so the object must match the role in use.
 */
package ui.listeners;

import android.graphics.Canvas;

import androidx.media3.session.MediaSession;
import androidx.media3.session.n_2;

import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.navigation.NavigationView;

public final class NavigationViewCallback implements CanvasCompat.CanvasOperation, n_2.g {

    public final Object target;

    public NavigationViewCallback(Object target) {

        this.target = target;
    }

    @Override
    public void b(MediaSession.ControllerInfo controller) {

        ((n_2) target).g.s.seekToPrevious();
    }

    @Override
    public void run(Canvas canvas) {

        NavigationView.a((NavigationView) target, canvas);
    }
}
