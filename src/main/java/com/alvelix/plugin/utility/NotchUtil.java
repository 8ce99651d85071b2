package com.alvelix.plugin.utility;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchUtil {

    /**
     * The top display-cutout inset in px, as text; "0" when the screen has no notch.
     */
    public static String getNotchHeight(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return "0";
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout == null ? "0" : String.valueOf(cutout.getSafeInsetTop());
    }
}
