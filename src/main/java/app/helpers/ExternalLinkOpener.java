/*
 * Asks the system to show a URL with whatever app handles ACTION_VIEW, usually the browser.
 */
package app.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.toddnet.tv.R;

/** Opens a link outside the app, in the browser. */
public class ExternalLinkOpener {

    public static void open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            SessionStoreBinder.showMessage(activity, activity.getString(R.string.missing_browser_component));
        }
    }
}
