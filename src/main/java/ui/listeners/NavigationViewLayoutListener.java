/*
 * Recomputes after every global layout which edges of a NavigationView draw inset scrims. The
 * view's screen position is written into its l array, and the top and left flags come from that
 * position alone. When the context resolves to an Activity, the position is also compared with the
 * current window bounds to set the bottom and right flags.
 */
package ui.listeners;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.google.android.material.internal.ContextUtils;
import com.google.android.material.internal.WindowUtils;
import com.google.android.material.navigation.NavigationView;

public final class NavigationViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final NavigationView navigationView;

    public NavigationViewLayoutListener(NavigationView navigationView) {

        this.navigationView = navigationView;
    }

    @Override
    public final void onGlobalLayout() {

        NavigationView view = navigationView;
        view.getLocationOnScreen(view.l);
        // location is the same array as navigationView.l, so later reads of l[0] (x) and l[1] (y)
        // see these coordinates.
        int[] location = navigationView.l;
        // A top edge at screen y 0 places the view under the status bar.
        boolean isBehindStatusBar = location[1] == 0;
        navigationView.i.setBehindStatusBar(isBehindStatusBar);
        view = navigationView;
        // The top scrim needs both that position and the view's own top-scrim setting.
        view.setDrawTopInsetForeground(
                isBehindStatusBar && view.isTopInsetScrimEnabled()
        );
        int x = location[0];
        // True when either the left edge or the right edge sits at x 0. Example: width 300 at x
        // -300 gives -300 + 300 = 0.
        navigationView.setDrawLeftInsetForeground(x == 0 || view.getWidth() + x == 0);
        Context context = navigationView.getContext();
        Activity activity = ContextUtils.getActivity(context);
        // Without an Activity, the bottom and right flags keep whatever they were before.
        if (activity != null) {
            Rect bounds = WindowUtils.getCurrentWindowBounds(activity);
            // Example: window height 2000, view height 1800 and y 200 give 2000 - 1800 = 200, so
            // the view touches the window bottom.
            boolean isAtBottom = bounds.height() - navigationView.getHeight() == navigationView.l[1];
            // A navigation bar colour with alpha 0 is fully transparent, and then no bottom scrim
            // is drawn.
            boolean isBottomBarVisible = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
            navigationView.setDrawBottomInsetForeground(
                    isAtBottom &&
                            isBottomBarVisible &&
                            navigationView.isBottomInsetScrimEnabled()
            );
            // True when x equals the window width, or when the right edge is flush with it.
            // Example: window 1080, view 300, x 780.
            boolean isAtRight = bounds.width() == navigationView.l[0] ||
                    bounds.width() - navigationView.getWidth() == navigationView.l[0];
            navigationView.setDrawRightInsetForeground(isAtRight);
        }
    }
}
