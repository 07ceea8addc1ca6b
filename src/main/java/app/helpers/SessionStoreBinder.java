package app.helpers;

import android.content.Context;
import android.widget.Toast;

/** Shows a short message to the user. */
public class SessionStoreBinder {

    public static void showMessage(Context context, String message) {
        // A Toast needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
