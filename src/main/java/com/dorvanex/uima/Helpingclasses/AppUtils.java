/*
 * Static helpers for UI and device state: a factory for a TextWatcher that hides the soft keyboard
 * once the input reaches a set length, the keyboard-hiding routine it calls, a network check
 * handed to the Connectivity library, and a screen-size lookup in density-independent units. The
 * size lookup returns a map keyed by DEVICE_HEIGHT and DEVICE_WIDTH, and those two keys are the
 * only state shared here.
 */
package com.dorvanex.uima.Helpingclasses;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ralrotix.networklib.Connectivity;

import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    /**
     * Keys of the map built by getDeviceHeightWidth; callers must read the result with these same
     * fields, and since they are non-final, reassigning one changes the key used by later calls.
     */
    public static String DEVICE_HEIGHT = "height";
    public static String DEVICE_WIDTH = "width";

    /**
     * The watcher fires on equality, not at or past the limit, so it triggers on the edit that
     * lands exactly on minimumLength; a paste that jumps past it never triggers, and deleting back
     * down to it triggers again.
     */
    public static TextWatcher hideKeyBoardOnTextCompletion(final Activity activity, final int minimumLength) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == minimumLength) {
                    hideSoftKeyboard(activity);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Hides the keyboard through the focused view's window token; it returns without doing
     * anything when there is no activity, no focused view or no input method service.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Gives exactly the result of Connectivity.isConnected(context).
     */
    public static boolean isNetworkAvailable(Context context) {
        if(Connectivity.isConnected(context))
            return true;
        else
            return false;
    }

    /**
     * Converts pixel counts to dp by dividing by the display density and rounding to the nearest
     * whole number. For example, 1920 by 1080 px at density 3.0 gives a height of 640 and a width
     * of 360.
     */
    public static Map<String, Integer> getDeviceHeightWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int deviceHeight, deviceWidth;
        deviceHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        deviceWidth = Math.round(displayMetrics.widthPixels / displayMetrics.density);

        Map<String, Integer> dimensions = new HashMap<>();
        dimensions.put(AppUtils.DEVICE_HEIGHT, deviceHeight);
        dimensions.put(AppUtils.DEVICE_WIDTH, deviceWidth);

        return dimensions;
    }

}
