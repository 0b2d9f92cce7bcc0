/*
 * On every click, calls onClick on the listener in the controller's p field with controller.k as
 * the view, instead of the view that was actually clicked.
 */
package youtube.ui;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;

public final class PreviousButtonClickListener implements View.OnClickListener {

    public final DefaultPlayerUiController controller;

    public PreviousButtonClickListener(DefaultPlayerUiController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.p.onClick(controller.k);
    }
}
