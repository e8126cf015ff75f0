package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast with the given text.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
