/*
 * On every click, calls onPlayButtonPressed on the stored controller through the static
 * _access$onPlayButtonPressed bridge; the clicked view is not passed on.
 */
package youtube.ui;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;

public final class PlayPauseClickListener implements View.OnClickListener {

    public final DefaultPlayerUiController controller;

    public PlayPauseClickListener(DefaultPlayerUiController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        DefaultPlayerUiController._access$onPlayButtonPressed(controller);
    }
}
