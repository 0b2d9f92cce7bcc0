/*
 * Fades a DrawerLayout's scrim while a ValueAnimator runs. Each frame moves the scrim alpha from
 * DrawerLayoutUtils.a toward zero by the animated fraction and applies it to a fixed black base
 * colour.
 */
package ui.listeners;

import android.animation.ValueAnimator;

import androidx.core.graphics.ColorUtils;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.navigation.DrawerLayoutUtils;

public final class DrawerScrimListener implements ValueAnimator.AnimatorUpdateListener {

    public final DrawerLayout drawerLayout;

    public DrawerScrimListener(DrawerLayout drawerLayout) {

        this.drawerLayout = drawerLayout;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {

        int defaultAlpha = DrawerLayoutUtils.a;
        // The fraction runs from 0 to 1, so the scrim ends fully transparent. Example: a start
        // alpha of 200 at fraction 0.25 gives about 150.
        float fraction = animation.getAnimatedFraction();
        // -1728053248 is 0x99000000, a translucent black scrim
        drawerLayout.setScrimColor(ColorUtils.setAlphaComponent(-1728053248,
                AnimationUtils.lerp(DrawerLayoutUtils.a, 0, fraction)));
    }
}
