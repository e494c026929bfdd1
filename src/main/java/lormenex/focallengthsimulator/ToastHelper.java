/*
 * Keeps at most one of its toasts on screen: each show call cancels the toast it created last,
 * then builds a new one from the application context and shows it.
 */
package lormenex.focallengthsimulator;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {

    Toast toast = null;

    public ToastHelper() {
    }

    public void cancel() {
        if (toast != null)
            toast.cancel();
    }

    public void showToastWithGravity(Context context, int textId, int duration, int xOffset, float yOffset) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context.getApplicationContext(), textId, duration);
        // yOffset is multiplied by 27 and truncated to whole pixels; for example, 2.5 gives 67.
        toast.setGravity(Gravity.BOTTOM, xOffset, (int) (yOffset * 27));
        toast.show();
    }

    public void showToast(Context context, CharSequence text, int duration) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
