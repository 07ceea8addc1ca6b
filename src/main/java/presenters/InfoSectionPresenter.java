/*
 * Leanback presenter whose row items are Integer indexes. Each index is shown as the string
 * resource at that position of the label table, resolved through the settings fragment.
 * onCreateViewHolder inflates the shared settings-section layout, makes it focusable and delegates
 * holder creation to newViewHolder, which subclasses can override. onBindViewHolder looks up
 * labels[item], and onUnbindViewHolder clears the text.
 */
package presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.toddnet.tv.R;
import com.view.fragments.SettingsFragment;

/** The settings' info row: items 0..3 are the terms, privacy policy, cookie policy and FAQ. */
public class InfoSectionPresenter extends Presenter {
    /**
     * Default table, passed by reference to every instance built through the public constructor;
     * the array is not copied.
     */
    private static final int[] LABELS = {
            R.string.settings_info_terms,
            R.string.settings_info_privacy,
            R.string.settings_info_cookies,
            R.string.settings_info_faq
    };

    private final SettingsFragment fragment;
    /**
     * The item index selects from this table, so its length bounds the valid items.
     */
    private final int[] labels;

    public InfoSectionPresenter(SettingsFragment fragment) {
        this(fragment, LABELS);
    }

    /** A settings row of plain labels: item i shows labels[i]. */
    protected InfoSectionPresenter(SettingsFragment fragment, int[] labels) {
        this.fragment = fragment;
        this.labels = labels;
    }

    public static class InfoViewHolder extends Presenter.ViewHolder {
        final TextView labelView;

        public InfoViewHolder(View view) {
            super(view);
            // The label view is looked up once per holder, so binding does not repeat
            // findViewById.
            labelView = view.findViewById(R.id.settings_section_label);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings_section, parent, false);
        // Both focus flags are set so the row can take focus in touch mode as well as by key
        // navigation.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        return newViewHolder(view);
    }

    /**
     * Subclass hook. Whatever it returns must still be an InfoViewHolder, because onBindViewHolder
     * and onUnbindViewHolder cast to that type.
     */
    protected InfoViewHolder newViewHolder(View view) {
        return new InfoViewHolder(view);
    }

    /**
     * Items must be Integers within 0..labels.length-1. With the default table, item 2 shows the
     * cookie label; item 4 throws ArrayIndexOutOfBoundsException, and a non-Integer item throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((InfoViewHolder) viewHolder).labelView.setText(fragment.getString(labels[(Integer) item]));
    }

    /**
     * Clearing the text keeps a recycled holder from showing a stale label before its next bind.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((InfoViewHolder) viewHolder).labelView.setText(null);
    }
}
