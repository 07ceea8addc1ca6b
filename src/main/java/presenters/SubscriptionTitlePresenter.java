/*
 * Leanback presenter whose items are plain Strings, each shown verbatim in the shared
 * settings-section layout. Unlike the index-based section presenters, it does no resource lookup:
 * onCreateViewHolder inflates a focusable row, onBindViewHolder writes the string into it, and
 * onUnbindViewHolder clears it.
 */
package presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.toddnet.tv.R;
import com.view.fragments.SettingsFragment;

/** A title of one of the user's active subscriptions in the settings' subscriptions row; a click opens the upsell. */
public class SubscriptionTitlePresenter extends Presenter {
    private final SettingsFragment fragment;

    public SubscriptionTitlePresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Caches the title view once per holder so binds do not search the view tree again.
     */
    static class SubscriptionViewHolder extends Presenter.ViewHolder {
        final TextView titleView;

        SubscriptionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.settings_section_label);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates with the fragment's context rather than the parent's, so the fragment must be
        // attached whenever rows are created.
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_settings_section, parent, false);
        view.setFocusable(true);
        // Focusable in touch mode too, so the row can take focus and be clicked however the user
        // navigates.
        view.setFocusableInTouchMode(true);
        return new SubscriptionViewHolder(view);
    }

    /**
     * Items must be Strings; any other type fails the cast with ClassCastException.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((SubscriptionViewHolder) viewHolder).titleView.setText((String) item);
    }

    /**
     * Clears the title so a recycled holder shows nothing stale until it is bound again.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ((SubscriptionViewHolder) viewHolder).titleView.setText(null);
    }
}
