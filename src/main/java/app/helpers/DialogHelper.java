/*
 * Builds and shows AlertDialogs on an Activity from string resource ids or plain strings, with one
 * neutral button, two buttons, or a single-choice list. Every method calls show() itself and
 * returns nothing, so callers react only through the click listeners they pass in.
 * showPremiumContentDialog adds a live countdown. A CountDownTimer rewrites the dialog message
 * once a second until the asset's start time. The timer is cancelled when the dialog is dismissed,
 * or at once if the start time has already passed.
 */
package app.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.widget.ArrayAdapter;

import com.model.AssetVod;
import com.toddnet.tv.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.Instant;

public class DialogHelper {

    /**
     * Cancelable, and uses the themed style of showThemedDialog.
     */
    public static void showInfoDialog(
            Activity activity, int title, int message, int neutral, DialogInterface.OnClickListener onClick) {
        showThemedDialog(activity, true, title, message, neutral, onClick);
    }

    /**
     * Not cancelable, so only the neutral button closes it. It has no title and uses the default
     * theme.
     */
    public static void showMessageDialog(Activity activity, int message, int neutral, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNeutralButton(neutral, onClick);
        builder.setCancelable(false);
        builder.show();
    }

    public static void showTextDialog(Activity activity, String title, String message, String neutral, DialogInterface.OnClickListener onClick) {
        showStringDialog(activity, true, title, message, neutral, onClick);
    }

    public static void showThemedDialog(
            Activity activity, boolean cancelable, int title, int message, int neutral, DialogInterface.OnClickListener onClick) {
        // The only builder here that passes an explicit style resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DatePickerDialogTheme);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(neutral, onClick);
        builder.show();
    }

    /**
     * A null listener still shows its button; AlertDialog closes itself on any button click.
     */
    public static void showTwoButtonDialog(
            Activity activity, boolean cancelable, int title, int message,
            int positive, DialogInterface.OnClickListener onClickListenerPositive,
            int negative, DialogInterface.OnClickListener onClickListenerNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setCancelable(cancelable);
        builder.setMessage(message);
        builder.setPositiveButton(positive, onClickListenerPositive);
        builder.setNegativeButton(negative, onClickListenerNegative);
        builder.show();
    }

    public static void showStringDialog(
            Activity activity, boolean cancelable, String title, String message, String neutral, DialogInterface.OnClickListener onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(cancelable);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(neutral, onClick);
        builder.show();
    }

    public static void showPremiumContentDialog(Activity activity, AssetVod asset) {
        // Captured once before the dialog is built; the countdown length is measured from this
        // moment.
        DateTime now = new DateTime();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_premium_content_title);
        // An empty message makes the dialog lay out a message area, which the later setMessage
        // calls fill in.
        builder.setMessage("");
        builder.setCancelable(false);

        builder.setPositiveButton(
                activity.getResources().getString(R.string.ok),
                (dialog, whichButton) -> dialog.dismiss());

        AlertDialog dialog = builder.show();

        // Milliseconds from now until the start, negative once the start has passed. The asset's
        // start date is preferred. Otherwise the title's start time is parsed as an ISO-8601
        // instant, and Instant.parse throws on a malformed string.
        long timeUntilStart;
        if(asset.getStartDate() != null) {
            timeUntilStart = asset.getStartDate().getMillis() - now.getMillis();
        } else {
            timeUntilStart = Instant.parse(asset.getTitle().getStartTime()).getMillis() - now.getMillis();
        }

        // Calls onTick every 1000 ms for timeUntilStart ms; onFinish does nothing, so the last
        // countdown text stays.
        CountDownTimer timer = new CountDownTimer(timeUntilStart, 1000) {
            @Override
            public void onTick(long untilFinished) {
                // The remaining milliseconds are read as a UTC time of day, so MINUTE and SECOND
                // hold the remainder within the hour. Hours come from TimeUnit and are not capped
                // at 24. For example, 90,061,000 ms gives hours 25, minutes 1 and seconds 1, shown
                // as 25:01:01.
                Calendar timeLeft = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
                timeLeft.setTimeInMillis(untilFinished);

                long hours = TimeUnit.MILLISECONDS.toHours(timeLeft.getTimeInMillis());
                int minutes = timeLeft.get(Calendar.MINUTE);
                int seconds = timeLeft.get(Calendar.SECOND);
                String time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);

                String message = activity.getString(R.string.fragment_open_video_live_starts_in, time);
                dialog.setMessage(message);
            }

            @Override
            public void onFinish() {
            }
        };

        // If timeUntilStart is zero or less, the branch below replaces the message with the
        // subtitle text and cancels the timer, so no countdown appears.
        timer.start();

        if(timeUntilStart <= 0) {
            dialog.setMessage(activity.getResources().getString(R.string.dialog_premium_content_subtitle));
            timer.cancel();
        }

        // Stops the ticks however the dialog is closed, so onTick no longer writes to a dismissed
        // dialog.
        dialog.setOnDismissListener(dialog1 -> timer.cancel());
    }

    /**
     * checkedItem is the index shown as selected. The listener receives the tapped index, and the
     * dialog stays open until the listener dismisses it.
     */
    public static void showSingleChoiceDialog(Activity activity, List<String> options, int checkedItem, DialogInterface.OnClickListener onClickListener) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                activity,
                android.R.layout.select_dialog_singlechoice,
                options);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setSingleChoiceItems(adapter, checkedItem, onClickListener);
        builder.show();
    }

    // Content the user may only preview: the same notice as premium content.
    public static void showPreviewDialog(Activity activity, AssetVod asset) {
        showPremiumContentDialog(activity, asset);
    }
}
