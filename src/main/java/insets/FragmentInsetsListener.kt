package insets

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import io.appmaster.ui.screen.v4.bottomnav.V4BottomNavScreenFragment

/**
 * Window insets listener of the V4 bottom navigation screen: reports the keyboard state to the
 * fragment's view model the way the V3 bottom navigation does (true while the IME is hidden).
 */
class FragmentInsetsListener(private val fragment: V4BottomNavScreenFragment) : OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        fragment.viewModel.setIsKeyboardOpened(!insets.isVisible(WindowInsetsCompat.Type.ime()))
        // The insets are returned unconsumed, so other listeners still receive them.
        return insets
    }
}
