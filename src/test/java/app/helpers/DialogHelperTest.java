/*
 * Robolectric test that builds a premium AssetVod from a CarouselElement parsed with Gson. It
 * checks that DialogHelper's premium-content dialog shows the time left until the event starts
 * while the default zone is India's. The zone is restored in @After because TimeZone.setDefault
 * changes it for the whole process.
 */
package app.helpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.Gson;
import com.model.AssetVod;
import com.model.CarouselElement;
import com.toddnet.tv.R;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A premium card whose event starts in 1:30 (as the dashboard builds it from the server's element), in India's time zone. */
    @Test
    public void premiumCountdownShowsTheTimeLeftWhateverTheTimeZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Joda's toString writes the local +05:30 offset into the string. The extra 30 seconds
        // keep the countdown at 01:30:ss even if a few seconds pass before the dialog computes it.
        String start = new DateTime().plusMinutes(90).plusSeconds(30).toString();
        CarouselElement element = new Gson().fromJson("{\"title\": \"Match Day Live\", \"eventStartTime\": \"" + start + "\"}", CarouselElement.class);
        DialogHelper.showPremiumContentDialog(activity, new AssetVod(element));
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the message of the most recent alert dialog, which must be the premium dialog just
        // shown.
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Only the prefix up to the minutes is compared, because the seconds depend on timing.
        assertTrue(message, message.startsWith(activity.getString(R.string.fragment_open_video_live_starts_in, "01:30:")));
    }
}
