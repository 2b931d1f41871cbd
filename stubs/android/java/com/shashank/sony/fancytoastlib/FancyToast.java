package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the FancyToast library, which no registry here serves: a plain Toast, without the
 * type's colours and icon.
 */
public class FancyToast {
    public static final int ERROR = 1;

    /**
     * Like Toast.makeText: the toast is returned, not shown. Toast.LENGTH_LONG gives a long toast;
     * any other duration a short one. type and androidIcon only styled the original.
     */
    public static Toast makeText(Context context, CharSequence message, int duration, int type, boolean androidIcon) {
        return Toast.makeText(context, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
