/*
 * Presents a favourites edit menu whose items are Integers: 0 is a name field, 1 a save button and
 * 2 a delete button. Every user action is forwarded to the Callback. Each row inflates one layout
 * holding both an EditText and a Button, and the bind hides whichever the item does not use. A
 * single text watcher reports every edit through onNameChanged. When a newline is typed, the
 * watcher trims the text and hides the soft keyboard.
 */
package app.tv.presenters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.toddnet.tv.R;
import com.obrora.ItemContainerLayout;

public class FavoriteMenuPresenter extends Presenter {
    private final Context context;
    private Callback callback;
    /**
     * A single watcher is shared by all holders. It is removed before being added, so rebinding a
     * holder never registers it twice.
     */
    private final TextWatcher textWatcher;
    /**
     * Holds the name field bound most recently; the watcher trims and hides the keyboard for this
     * view, not for the one that fired.
     */
    private EditText nameEditText;

    public FavoriteMenuPresenter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
        this.textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                callback.onNameChanged(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Ignores deletions and out-of-range starts, so the charAt call below cannot fail.
                if (count == 0 || s.length() <= start)
                    return;
                // The newline must be the first inserted character. setText calls this watcher
                // again, and afterTextChanged then reports the trimmed name. The nested call does
                // not loop, because the trimmed text cannot start with a newline.
                if (s.charAt(start) == '\n' && count > 0) {
                    nameEditText.setText(nameEditText.getText().toString().trim());
                    InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(nameEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        };
    }

    public class MenuViewHolder extends Presenter.ViewHolder {
        public EditText nameView;
        public Button menuButton;

        public MenuViewHolder(View view) {
            super(view);
            nameView = (EditText) view.findViewById(R.id.et_name);
            menuButton = (Button) view.findViewById(R.id.menu_button);
        }
    }

    /**
     * Reports the current text on every editor action, but hides the keyboard only for an Enter
     * key event. Returning false lets the default action handling continue.
     */
    private boolean onEditorAction(MenuViewHolder holder, TextView view, int actionId, KeyEvent keyEvent) {
        callback.onNameChanged(holder.nameView.getText().toString());
        if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(holder.nameView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    private void onSaveClicked(View view) {
        callback.onSave();
    }

    private void onDeleteClicked(View view) {
        callback.onDelete();
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        MenuViewHolder menuHolder = (MenuViewHolder) holder;

        // Items must be Integers: any other type throws ClassCastException, and null throws when
        // unboxed for the comparison.
        Integer menuItem = (Integer) item;


        if (menuItem == 0) {
            menuHolder.nameView.setVisibility(View.VISIBLE);
            menuHolder.nameView.setText(callback.getName());
            nameEditText = menuHolder.nameView;
            // The lambda captures this holder, so editor actions report the text of the field
            // being bound.
            menuHolder.nameView.setOnEditorActionListener((view, actionId, keyEvent) -> FavoriteMenuPresenter.this.onEditorAction(menuHolder, view, actionId, keyEvent));
            menuHolder.nameView.removeTextChangedListener(textWatcher);
            menuHolder.nameView.addTextChangedListener(textWatcher);

            menuHolder.menuButton.setVisibility(View.GONE);
            // The button is hidden and given a no-op click, so a holder recycled from a button row
            // cannot still save or delete.
            menuHolder.menuButton.setOnClickListener((view -> ignoreClick(view)));
        } else {
            // Button rows drop the editor handling and the watcher, so a holder recycled from the
            // name row stops reporting edits.
            menuHolder.nameView.setOnEditorActionListener((view, actionId, keyEvent) -> ignoreEditorAction(view, actionId, keyEvent));
            if(textWatcher != null)
                menuHolder.nameView.removeTextChangedListener(textWatcher);
            menuHolder.nameView.setVisibility(View.GONE);
            menuHolder.menuButton.setVisibility(View.VISIBLE);
            // Only button rows set this background.
            menuHolder.view.setBackgroundColor(context.getResources().getColor(R.color.black_1));

            // Integers other than 0, 1 and 2 show the button without changing its text or click
            // listener.
            if (menuItem == 1) {
                menuHolder.menuButton.setText(context.getString(R.string.save));
                menuHolder.menuButton.setOnClickListener((view -> FavoriteMenuPresenter.this.onSaveClicked(view)));
            } else if (menuItem == 2) {
                menuHolder.menuButton.setText(context.getString(R.string.delete));
                menuHolder.menuButton.setOnClickListener((view -> FavoriteMenuPresenter.this.onDeleteClicked(view)));
            }
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        final View content = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.favorite_channels_menu, parent, false);

        ItemContainerLayout favoriteListTextView = new ItemContainerLayout(context);
        favoriteListTextView.addView(content);
        favoriteListTextView.setFocusable(true);
        favoriteListTextView.setFocusableInTouchMode(true);

        return new MenuViewHolder(favoriteListTextView);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    private static boolean ignoreEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        return false;
    }

    private static void ignoreClick(View view) {
    }

    /**
     * getName supplies the field's starting text when item 0 is bound; onNameChanged receives each
     * edit and each editor action; onSave and onDelete fire from the buttons.
     */
    public interface Callback {
        String getName();

        void onDelete();

        void onSave();

        void onNameChanged(String name);
    }
}
