/*
 * Passes each animation frame's float value, together with the offset fixed at construction, to
 * the navigation item view's d method.
 */
package ui.listeners;

import android.animation.ValueAnimator;

import com.google.android.material.navigation.NavigationBarItemView;

public final class NavigationItemAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final NavigationBarItemView itemView;
    public final float offset;

    public NavigationItemAnimationListener(NavigationBarItemView itemView, float offset) {
        this.itemView = itemView;
        this.offset = offset;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {

        int[] stateSet = NavigationBarItemView.L;
        // The cast needs a float-valued animator, such as one from ValueAnimator.ofFloat; any
        // other value type throws ClassCastException.
        itemView.d((float) animation.getAnimatedValue(), offset);
    }
}
