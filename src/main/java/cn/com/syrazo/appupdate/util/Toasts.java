/*
 * Shows a short toast through the platform Toast class, either from literal text or from a string
 * resource id.
 */
package cn.com.syrazo.appupdate.util;

import android.content.Context;
import android.widget.Toast;

public class Toasts {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }
}
