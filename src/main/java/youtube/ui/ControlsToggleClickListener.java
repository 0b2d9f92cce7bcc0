/*
 * On every click, calls toggleVisibility on the object in the controller's s field; the clicked
 * view is not passed on.
 */
package youtube.ui;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;

public final class ControlsToggleClickListener implements View.OnClickListener {

    public final DefaultPlayerUiController playerUi;

    public ControlsToggleClickListener(DefaultPlayerUiController playerUi) {

        this.playerUi = playerUi;
    }

    @Override
    public final void onClick(View view) {

        playerUi.s.toggleVisibility();
    }
}
