/*
 * On every click, calls onClick on the listener in the controller's q field with controller.h as
 * the view, instead of the view that was actually clicked.
 */
package youtube.ui;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.DefaultPlayerUiController;

public final class NextButtonClickListener implements View.OnClickListener {

    public final DefaultPlayerUiController controller;

    public NextButtonClickListener(DefaultPlayerUiController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        controller.q.onClick(controller.h);
    }
}
