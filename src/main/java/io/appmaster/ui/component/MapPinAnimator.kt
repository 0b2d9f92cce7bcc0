/*
 * Starts the map placeholder's loading effects: the shimmer on its container and a vertical
 * bobbing motion on up to seven pin images.
 */
package io.appmaster.ui.component

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatImageView
import io.appmaster.ui.R
import io.appmaster.ui.shimmer.ShimmerFrameLayout

object MapPinAnimator : (View) -> Unit {
    override fun invoke(view: View) {
        // The shimmer view is used without a null check, unlike the pins, so the layout must
        // contain shimmer_map.
        val shimmerFrameLayout = view.findViewById<ShimmerFrameLayout>(R.id.shimmer_map)
        val mapPin1 = view.findViewById<AppCompatImageView>(R.id.map_pin_1)
        val mapPin2 = view.findViewById<AppCompatImageView>(R.id.map_pin_2)
        val mapPin3 = view.findViewById<AppCompatImageView>(R.id.map_pin_3)
        val mapPin4 = view.findViewById<AppCompatImageView>(R.id.map_pin_4)
        val mapPin5 = view.findViewById<AppCompatImageView>(R.id.map_pin_5)
        val mapPin6 = view.findViewById<AppCompatImageView>(R.id.map_pin_6)
        val mapPin7 = view.findViewById<AppCompatImageView>(R.id.map_pin_7)

        // The pin moves from 10% of its own height below its position to 10% above, with no
        // horizontal motion. For example, a 40px pin travels from +4px to -4px.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, -0.1f,
        )

        animation.fillAfter = true
        animation.duration = 1000
        // With REVERSE, 100 repeats give 101 one-second runs that alternate up and down, about 101
        // seconds in all. fillAfter then keeps the pin at its final offset.
        animation.repeatCount = 100
        animation.repeatMode = Animation.REVERSE
        shimmerFrameLayout.startShimmer()

        // All pins share one Animation instance, so they move in step. Pins missing from the
        // layout are skipped by the safe calls.
        mapPin1?.startAnimation(animation)
        mapPin2?.startAnimation(animation)
        mapPin3?.startAnimation(animation)
        mapPin4?.startAnimation(animation)
        mapPin5?.startAnimation(animation)
        mapPin6?.startAnimation(animation)
        mapPin7?.startAnimation(animation)
    }
}
