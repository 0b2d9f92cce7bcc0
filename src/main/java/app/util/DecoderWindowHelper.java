/*
 * Static helpers that set a window's layout to extend into display cutouts on short edges and an
 * image decoder to a low-RAM memory policy.
 */
package app.util;

import android.graphics.ImageDecoder;
import android.view.WindowManager;

public final class DecoderWindowHelper {

    public static void setCutoutShortEdgesMode(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void setLowRamMemoryPolicy(ImageDecoder decoder) {
        decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
    }
}
