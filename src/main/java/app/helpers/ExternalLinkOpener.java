package app.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a link outside the app, in the browser. */
public class ExternalLinkOpener {

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
