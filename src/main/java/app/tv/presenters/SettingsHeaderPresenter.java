/*
 * Binds the settings header row with the user's login and contact name, both taken from the
 * settings fragment. The first bind while the fragment has no pending-changes flag requests focus
 * on the row and then sets the flag, so later binds leave focus where it is.
 */
package app.tv.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.network.responses.login.Contact;
import com.network.responses.login.User;
import com.toddnet.tv.R;
import com.view.fragments.SettingsFragment;
import com.obrora.SettingsRowLayout;

public class SettingsHeaderPresenter extends Presenter {

    /**
     * Source of the user, the contact and the pending-changes flag, all read on each bind.
     */
    private SettingsFragment fragment;

    public SettingsHeaderPresenter(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    class SettingsHeaderViewHolder extends Presenter.ViewHolder {
        TextView nameView;
        TextView emailView;
        TextView phoneView;

        public SettingsHeaderViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.settings_name_text_view);
            emailView = (TextView) view.findViewById(R.id.settings_email_text_view);
            phoneView = (TextView) view.findViewById(R.id.settings_phone_text_view);
        }
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        User user = fragment.getUser();
        SettingsHeaderViewHolder settingsHeaderViewHolder = (SettingsHeaderViewHolder) viewHolder;

        // Checking and then setting the flag limits the focus request to one bind until the flag
        // is cleared elsewhere.
        if(!fragment.hasPendingChangesFlag()) {
            viewHolder.view.requestFocus();
            fragment.setPendingChanges(true);
        }

        // With no user, the text views keep whatever they showed before.
        if (user != null && settingsHeaderViewHolder != null) {
            settingsHeaderViewHolder.emailView.setText(user.getLogin());
            settingsHeaderViewHolder.phoneView.setText(user.getLogin());

            Contact contact = fragment.getContact();
            if (contact != null) {
                String firstName = "";
                String lastName = "";

                // A null or "N/A" name part becomes an empty string. A contact with only a first
                // name therefore shows that name followed by a space.
                if (contact.getFirstName() != null && !contact.getFirstName().equals("N/A"))
                    firstName = contact.getFirstName();
                if (contact.getLastName() != null && !contact.getLastName().equals("N/A"))
                    lastName = contact.getLastName();

                String name = firstName + " " + lastName;
                settingsHeaderViewHolder.nameView.setText(name);
            }
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.settings_header, parent, false);

        // The header is wrapped the same way as the app settings row, so the whole header takes
        // focus as one view.
        SettingsRowLayout innerLayout = new SettingsRowLayout(parent.getContext());
        innerLayout.addView(view);
        innerLayout.setFocusable(true);
        innerLayout.setFocusableInTouchMode(true);

        return new SettingsHeaderViewHolder(innerLayout);
    }
}
