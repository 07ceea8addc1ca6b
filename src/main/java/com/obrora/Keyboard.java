/*
 * An on-screen keyboard view that types into a list of form fields through their InputConnection
 * objects instead of the system soft keyboard. attachFields inflates the layout on first use and
 * records every field. It keeps the InputConnection of each field that provides one and selects
 * the first field. Key clicks then reach onClick, which acts by button id: delete, cursor moves,
 * prev/next field navigation, shift, switching between letters and symbols, or committing the
 * button's type text to the current connection. inputConnection, focusedView and the parallel
 * inputConnections/inputViews lists are shared state that navigation keeps in step, while a
 * repeating blink task keeps the selected field drawn as pressed.
 */
package com.obrora;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.toddnet.tv.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.config.AttrIds;
import app.helpers.AppPreferences;

public class Keyboard extends LinearLayout implements View.OnClickListener {
    private final Context context;
    /**
     * Static, so it is shared by every Keyboard instance; setupAllListeners wires each id in it
     * only when the views are first inflated, so ids added after the first attachFields call are
     * never wired.
     */
    public static ArrayList<Integer> buttonIds = new ArrayList<Integer>();

    /**
     * Looked up in initViews, so this and nextButton stay null until attachFields has run once.
     */
    private KeyButton prevButton;
    private KeyButton nextButton;
    /**
     * Buttons that toggleCase relabels; setupButton adds to it, and every call through
     * setupListeners asks it to.
     */
    private ArrayList<View> keyButtons;
    private boolean shiftOn;
    /**
     * Used with matches(), so they only accept a label that is exactly one ASCII letter; "ab" or
     * "1" never match.
     */
    private Pattern lowerCasePattern, upperCasePattern;
    private enum Lang {
        EN, ES, UKR, RU
    }
    /**
     * Defaults to EN and is only replaced by loadLanguage or the language dialog.
     */
    private Lang language = Lang.EN;

    /**
     * True while the letter layout is visible and false while the symbols layout is; starts true
     * and is flipped by toggleSpecialLayout.
     */
    private boolean lettersShown;
    /**
     * Starts as the keyboard_layout_abc view and is reassigned by showLanguageLayout to whichever
     * language letter layout it made visible.
     */
    private LinearLayout lettersLayout;
    private LinearLayout symbolsLayout;
    private ImageButton langButton;

    /**
     * Maps a button id to the text it types; only buttons with non-empty type text get an entry,
     * so other ids return null in onClick.
     */
    private SparseArray<String> typedTexts;


    /**
     * The connection every typed key writes to; attachFields points it at the first field and
     * navigation swaps it for the connection of the field moved to.
     */
    private InputConnection inputConnection;
    /**
     * Parallel to inputViews: index i in both lists refers to the same field, and only fields that
     * returned a connection appear in them.
     */
    private ArrayList<InputConnection> inputConnections;
    private ArrayList<View> inputViews;
    private View.OnKeyListener keyListener;
    private String doneText;
    private boolean initialized;
    private View focusedView;
    /**
     * Every attached field in order, including ones without a connection; navigation positions are
     * indexes into this list.
     */
    private ArrayList<View> editViews;
    /**
     * The key button to give focus back to in restoreFocus and requestFocus; null means fall back
     * to button_1 or Next.
     */
    private View lastFocusedButton;

    public interface FocusListener {
        void onFocusMoved(View view);
    }
    private FocusListener focusListener;

    private BlinkTask blinkTask = new BlinkTask();
    /**
     * Read from the view attributes; 0 or -1 means no custom layout, and the default keyboard
     * layout is inflated.
     */
    private int layoutId;
    private View langButtonView;
    /**
     * Set by hideNavButtons; until then moveLangButton leaves the language button where the layout
     * put it.
     */
    private boolean langButtonAttached;

    // Keeps re-pressing the focused field every 50 ms while the keyboard is attached
    class BlinkTask implements Runnable {
        /**
         * Guards start so a second call while a chain is already posted does not begin a parallel
         * chain of callbacks.
         */
        boolean running = false;
        public void start() {
            if (running) {
                return;
            }
            run();
        }
        @Override
        public void run() {
            if (focusedView != null) {
                focusedView.setActivated(true);
                focusedView.setPressed(false);
                focusedView.setPressed(true);
                focusedView.invalidate();
            }
            // The chain stops as soon as the view is detached, and running is cleared so a later
            // start posts a fresh chain.
            if (isAttachedToWindow()) {
                running = true;
                new Handler().postDelayed(this, 50);
            } else {
                running = false;
            }

        }
    }

    public Keyboard(Context context, AttributeSet attributeSet) {
        // Delegates with a default style attribute of 0.
        this(context, attributeSet, 0);
    }


    /**
     * Hides the system input method at once and again 1 ms and 10 ms later through two helpers
     * that make the same call; returning false leaves the key event to the field's normal
     * handling.
     */
    private boolean hideKeyboardOnKey(EditText editText, View v, int keyCode, KeyEvent event) {
        InputMethodManager imm = null;
        if (context != null) {
            imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            new Handler().postDelayed(() -> {
                hideSoftKeyboard(editText);
            }, 1);
            new Handler().postDelayed(() -> {
                hideSoftKeyboardAgain(editText);
            }, 10);
        }
        return false;
    }

    private void focusSelf() {
        // Calls the overridden requestFocus(int, Rect), so focus lands on the last key button,
        // button_1 or Next rather than on the layout itself.
        requestFocus();
    }

    /**
     * Records a key button as it gains focus and restarts the blink whenever a field is selected;
     * startBlink does nothing when the chain is already running.
     */
    private void onKeyButtonFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            if (v instanceof KeyButton) {
                lastFocusedButton = v;
            }
        }
        if (focusedView != null) {
            startBlink();
        }
    }

    /**
     * Focuses the layout-switch key of the visible letter layout, if there is one.
     */
    private void focusSpecialButton() {
        KeyButton button = findSpecialButton();
        if (button != null) {
            button.requestFocus();
        }
    }

    private void focusAbcButton() {
        KeyButton button = (KeyButton) findViewById(R.id.button_keyboard_layout_abc);
        if (button != null) {
            button.requestFocus();
        }
    }

    /**
     * Example with fields [A, B, C] that all have connections and A selected: Prev is enabled, the
     * listener hears of B, every field is deselected, B becomes selected and current with the
     * cursor at its end. From B, which is index size-2, the same happens and Next then shows the
     * done label. From C, the last field, the current connection performs the done editor action.
     * If the first field is not in editViews, its index is -1 and nothing moves.
     */
    private void moveToNextField() {
        // Set first so restoreFocus returns to Next, even when no move happens.
        lastFocusedButton = nextButton;
        if (focusedView != null) {
            int focusedIndex = editViews.indexOf(focusedView);
            if ((focusedIndex >= 0) && (focusedIndex < editViews.size() - 1)) {
                prevButton.setEnabled(true);
                for (int i = 0; i < editViews.size(); i++) {
                    View view = editViews.get(i);
                    // The listener is told about the field right after the current one, even when
                    // that field has no connection and selection skips past it.
                    if (i == focusedIndex + 1) {
                        if (focusListener != null) {
                            focusListener.onFocusMoved(view);
                        }
                    }
                    setViewSelected(view, false);
                }
                // Index into inputViews/inputConnections, not editViews; when no later field has a
                // connection, the else branch reselects the current field so the selection is not
                // lost after the loop cleared it.
                int nextConnectedIndex = findNextConnectedIndex(editViews.get(focusedIndex));
                if ((nextConnectedIndex >= 0) && (nextConnectedIndex < inputConnections.size())) {
                    inputConnection = inputConnections.get(nextConnectedIndex);
                    View next = inputViews.get(nextConnectedIndex);
                    setViewSelected(next, true);
                    focusedView = next;
                    if (focusedView instanceof TextView) {
                        setEndSelection((TextView) focusedView);
                    }
                } else {
                    if (focusedView != null) {
                        setViewSelected(focusedView, true);
                    }
                }
            } else if ((focusedIndex >= 0) && (focusedIndex == editViews.size() - 1)) {
                inputConnection.performEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            if ((focusedIndex >= 0) && (focusedIndex == editViews.size() - 2)) {
                updateDoneLabel();
            }
        }
    }

    /**
     * Puts the caret after the last character; plain TextViews are left alone.
     */
    private void setEndSelection(TextView editText) {
        if (editText instanceof EditText) {
            ((EditText) editText).setSelection(editText.getText().length());
        }
    }

    /**
     * Mirror of moveToNextField: it deselects everything, tells the listener of the field before
     * the current one, and moves the connection and selection to the nearest earlier field that
     * has a connection.
     */
    private void moveToPreviousField() {
        lastFocusedButton = prevButton;
        if (focusedView != null) {
            int focusedIndex = editViews.indexOf(focusedView);
            if ((focusedIndex >= 1) && (focusedIndex < editViews.size())) {
                for (int i = 0; i < editViews.size(); i++) {
                    View view = editViews.get(i);
                    if (i == focusedIndex - 1) {
                        if (focusListener != null) {
                            focusListener.onFocusMoved(view);
                        }
                    }
                    setViewSelected(view, false);
                }
                int connectedIndex = findPrevConnectedIndex(editViews.get(focusedIndex));
                if ((connectedIndex >= 0) && (connectedIndex < inputConnections.size())) {
                    inputConnection = inputConnections.get(connectedIndex);
                    View prev = inputViews.get(connectedIndex);
                    setViewSelected(prev, true);
                    focusedView = prev;
                    if (focusedView instanceof TextView) {
                        setEndSelection((TextView) focusedView);
                    }
                    // Leaving the last field means Next no longer means done, so its label is
                    // reset.
                    if ((focusedIndex >= 0) && (focusedIndex == editViews.size() - 1)) {
                        nextButton.setText(context.getString(R.string.button_next));
                    }
                    // Arriving from index 1 means the first field is current: Prev is disabled and
                    // lastFocusedButton is cleared, so the following requestFocus picks button_1
                    // or Next instead of Prev.
                    if (focusedIndex == 1) {
                        prevButton.setEnabled(false);
                        lastFocusedButton = null;
                        requestFocus();
                    }
                } else {
                    if (focusedView != null) {
                        setViewSelected(focusedView, true);
                    }
                }

            }
        }
    }

    /**
     * A non-empty custom text from setDoneText wins; null or "" falls back to the button_done
     * string resource.
     */
    private void updateDoneLabel() {
        if (doneText != null && doneText.length() > 0) {
            nextButton.setText(doneText);
        } else {
            nextButton.setText(context.getString(R.string.button_done));
        }
    }

    /**
     * When a field sits inside a KeyEditWrapper the wrapper gets the selected state instead of the
     * field itself.
     */
    private void setViewSelected(View view, boolean selected) {
        ViewParent parent = view.getParent();
        if (parent != null && parent instanceof KeyEditWrapper) {
            ((KeyEditWrapper) parent).setSelected(selected);
        } else {
            view.setSelected(selected);
        }
    }

    private void setupAllListeners() {
        for (Integer id : buttonIds) {
            setupListeners(id);
        }
    }

    /**
     * Next shows the done label only when the current field is the last one, and Prev is enabled
     * only when the current field is past index 0. With no fields at all, Next shows the done
     * label and is disabled.
     */
    private void updateNavButtons() {
        if (editViews.size() > 0) {
            if (focusedView == editViews.get(editViews.size() - 1)) {
                updateDoneLabel();
            } else {
                nextButton.setText(context.getString(R.string.button_next));
            }
            if (focusedView != null) {
                if (editViews.indexOf(focusedView) > 0) {
                    prevButton.setEnabled(true);
                } else {
                    prevButton.setEnabled(false);
                }
            }
        } else {
            updateDoneLabel();
            nextButton.setEnabled(false);
        }
    }

    /**
     * Maps the interface language code to Lang, treating "UA" as "UKR"; any other code leaves the
     * current language unchanged before the matching layout is shown.
     */
    private void loadLanguage() {
        String lang = AppPreferences.resolveInterfaceLanguage(context);
        if (lang.equals("UA")) {
            lang = "UKR";
        }
        if (lang.equals("EN")) {
            language = Lang.EN;
        }
        if (lang.equals("ES")) {
            language = Lang.ES;
        }
        if (lang.equals("UKR")) {
            language = Lang.UKR;
        }
        if (lang.equals("RU")) {
            language = Lang.RU;
        }
        showLanguageLayout();
    }

    /**
     * Ids not found in the inflated layout are skipped, so one id list can hold buttons that are
     * absent from the layout in use. Each found button gets this keyboard as click listener and
     * back reference, plus focus tracking for blink and focus restore.
     */
    private void setupButton(int buttonId, boolean numbers) {
        final KeyButton button = (KeyButton) findViewById(buttonId);
        if (button != null) {
            String typeText = button.getTypeText();
            if (typeText != null && typeText.length() > 0) {
                typedTexts.put(buttonId, typeText);
            }
            if (numbers) {
                keyButtons.add(button);
            }
            button.setAllCaps(false);
            button.keyboard = this;
            button.setOnClickListener(this);
            button.setOnFocusChangeListener((v, hasFocus) -> {
                onKeyButtonFocus(v, hasFocus);
            });
        }
    }

    /**
     * Inflates the custom layout or the default one. loadLanguage runs before the buttons are
     * wired and may replace lettersLayout with the language layout. Prev and Next are looked up
     * last, so updateNavButtons must not run before this method.
     */
    private void initViews(Context context) {
        if (layoutId != 0 && layoutId != -1) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.keyboard_layout, this, true);
        }
        lettersLayout = (LinearLayout) findViewById(R.id.keyboard_layout_abc);
        symbolsLayout = (LinearLayout) findViewById(R.id.keyboard_layout_special);
        langButton = (ImageButton) findViewById(R.id.button_lang);
        if (langButton != null) {
            langButton.setOnClickListener((view) -> {
                showLanguageDialog(view);
            });
        }
        loadLanguage();
        setupAllListeners();

        prevButton = (KeyButton) findViewById(R.id.button_prev);
        nextButton = (KeyButton) findViewById(R.id.button_next);
        langButtonView = findViewById(R.id.button_lang);
        setOnFocusChangeListener((v, hasFocus) -> {
            trackKeyFocus(v, hasFocus);
        });
    }

    private void startBlink() {
        blinkTask.start();
    }
    /**
     * Flips shift and relabels each wired key. Single ASCII letters, the three Spanish labels and,
     * on a Cyrillic layout, the listed Cyrillic letters change case. Example: with shift on, "a"
     * becomes "A" and "ch" becomes "CH" (the two-letter label fails the single-letter pattern but
     * matches the explicit check). Labels such as "1" are untouched.
     */
    private void toggleCase() {
        shiftOn = !shiftOn;
        for (View button : keyButtons) {
            if (button instanceof KeyButton) {
                Button keyButton = (KeyButton)button;
                if (shiftOn) {
                    if (keyButton.getText().length() > 0) {
                        if (lowerCasePattern.matcher(keyButton.getText()).matches()) {
                            keyButton.setText(keyButton.getText().toString().toUpperCase());
                        }
                        if (keyButton.getText().toString().equals("ñ") ||
                                keyButton.getText().toString().equals("ch") ||
                                keyButton.getText().toString().equals("ll")) {
                            keyButton.setText(keyButton.getText().toString().toUpperCase());
                        }
                        if (isLowerCyrillic(keyButton.getText().toString())) {
                            keyButton.setText(keyButton.getText().toString().toUpperCase());
                        }
                    }
                } else {
                    if (keyButton.getText().length() > 0) {
                        if (upperCasePattern.matcher(keyButton.getText()).matches()) {
                            keyButton.setText(keyButton.getText().toString().toLowerCase());
                        }
                        if (keyButton.getText().toString().equals("ñ".toUpperCase()) ||
                                keyButton.getText().toString().equals("CH") ||
                                keyButton.getText().toString().equals("LL")) {
                            keyButton.setText(keyButton.getText().toString().toLowerCase());
                        }
                        if (isUpperCyrillic(keyButton.getText().toString())) {
                            keyButton.setText(keyButton.getText().toString().toLowerCase());
                        }

                    }
                }
            }
        }
    }

    /**
     * Moves the language button to position 0 of the group; it does nothing until hideNavButtons
     * has enabled attaching, or when the group is empty or the button has no parent.
     */
    private void moveLangButton(ViewGroup group) {
        if (!langButtonAttached) return;
        if (langButtonView == null) return;
        if (group == null) return;
        if (group.getChildCount() > 0) {
            ViewParent parent = langButtonView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((LinearLayout) parent).removeView(langButtonView);
                group.addView(langButtonView, 0);
                langButtonView.requestLayout();
            }

        }
    }

    /**
     * The target is the last child of the layout, and only when that child is itself a
     * LinearLayout.
     */
    private void attachLangButton(ViewGroup group) {
        if (group != null && group.getChildCount() > 0) {
            View lastChild = group.getChildAt(group.getChildCount() - 1);
            if (lastChild != null && lastChild instanceof LinearLayout) {
                moveLangButton((LinearLayout) lastChild);
            }
        }
    }

    /**
     * Swaps which of the two layouts is visible and moves the language button with it. Ten ms
     * later focus goes to the key that switches back: the special key on the letter layout, the
     * abc key on the symbols layout.
     */
    private void toggleSpecialLayout() {
        lettersShown = !lettersShown;
        if (lettersShown) {
            lettersLayout.setVisibility(View.VISIBLE);
            attachLangButton(lettersLayout);
            symbolsLayout.setVisibility(View.GONE);
            new Handler().postDelayed(() -> {
                focusSpecialButton();
            }, 10);
        } else {
            lettersLayout.setVisibility(View.GONE);
            symbolsLayout.setVisibility(View.VISIBLE);
            attachLangButton(symbolsLayout);
            new Handler().postDelayed(() -> {
                focusAbcButton();
            }, 10);
        }
    }

    /**
     * Tries the four per-language special-key ids in order inside the visible letter layout;
     * returns null when the letters are hidden or none of the ids exists.
     */
    private KeyButton findSpecialButton() {
        if (lettersLayout != null && lettersLayout.getVisibility() == View.VISIBLE) {
            KeyButton button = (KeyButton) lettersLayout.findViewById(R.id.button_keyboard_layout_special);
            if (button == null) {
                button = (KeyButton) lettersLayout.findViewById(R.id.button_keyboard_layout_special_es);
            }
            if (button == null) {
                button = (KeyButton) lettersLayout.findViewById(R.id.button_keyboard_ukr_layout_special);
            }
            if (button == null) {
                button = (KeyButton) lettersLayout.findViewById(R.id.button_keyboard_ru_layout_special);
            }
            return button;
        }
        return null;
    }

    /**
     * Hides all four language letter layouts, then shows the one matching language. When that
     * layout is missing from the inflated view, nothing is shown, the symbols layout keeps its
     * visibility and lettersLayout keeps its previous value.
     */
    private void showLanguageLayout() {

        LinearLayout english =  (LinearLayout) findViewById(R.id.keyboard_layout_abc);
        if (english != null) {
            english.setVisibility(View.GONE);
        }
        LinearLayout spanish =  (LinearLayout) findViewById(R.id.keyboard_layout_abc_es);
        if (spanish != null) {
            spanish.setVisibility(View.GONE);
        }
        LinearLayout ukr =  (LinearLayout) findViewById(R.id.keyboard_layout_abc_ukr);
        if (ukr != null) {
            ukr.setVisibility(View.GONE);
        }
        LinearLayout russian =  (LinearLayout) findViewById(R.id.keyboard_layout_abc_ru);
        if (russian != null) {
            russian.setVisibility(View.GONE);
        }
        LinearLayout layout = russian;
        if (language == Lang.EN) {
            layout = english;
        }
        if (language == Lang.ES) {
            layout = spanish;
        }
        if (language == Lang.UKR) {
            layout = ukr;
        }
        if (language == Lang.RU) {
            layout = russian;
        }
        if (layout != null) {
            if (symbolsLayout != null) {
                symbolsLayout.setVisibility(View.GONE);
            }

            layout.setVisibility(View.VISIBLE);
            this.attachLangButton(layout);
            // Later case checks, the special-key lookup and the visibility toggles all act on this
            // layout from now on.
            lettersLayout = layout;
        }
    }


    /**
     * Returns the inputViews index of the first field after firstView that has a connection, or -1
     * when there is none or firstView is not attached. Example: editViews [A, B, C] where only A
     * and C have connections gives inputViews [A, C], so from A the result is 1.
     */
    private int findNextConnectedIndex(View firstView) {
        int focusedIndex = editViews.indexOf(firstView);
        int connectedIndex = -1;
        if (focusedIndex >= 0) {
            for (int i = focusedIndex + 1; i < editViews.size(); i++) {
                View view = editViews.get(i);
                connectedIndex = inputViews.indexOf(view);
                if (connectedIndex >= 0) {
                    break;
                }
            }
        }
        return connectedIndex;
    }

    /**
     * Same search walking backwards; in the example above, starting from C it returns 0.
     */
    private int findPrevConnectedIndex(View firstView) {
        int focusedIndex = editViews.indexOf(firstView);
        int connectedIndex = -1;
        if (focusedIndex >= 0) {
            for (int i = focusedIndex - 1; i >= 0; i--) {
                View view = editViews.get(i);
                connectedIndex = inputViews.indexOf(view);
                if (connectedIndex >= 0) {
                    break;
                }
            }
        }
        return connectedIndex;
    }

    {
        // Runs after the superclass constructor and before the constructor body, so every list and
        // pattern exists before any other method can touch them.
        keyButtons = new ArrayList<>();
        lowerCasePattern = Pattern.compile("[a-z]");
        upperCasePattern = Pattern.compile("[A-Z]");
        shiftOn = false;
        lettersShown = true;
        typedTexts = new SparseArray<>();
        inputConnections= new ArrayList<>();
        inputViews= new ArrayList<>();
        doneText = null;
        editViews = new ArrayList<>();
    }

    /**
     * Only reads attributes and stores the context; inflating and wiring are deferred to the first
     * attachFields call. Attribute index 0 of AttrIds.thirdAttr supplies the layout resource, with
     * -1 when it is absent.
     */
    public Keyboard(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrIds.thirdAttr);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            switch (index) {
                case 0: {
                    layoutId = typedArray.getResourceId(index, -1);
                    break;
                }
            }
        }
        this.context = context;
    }

    /**
     * True only while the Ukrainian or Russian letter layout is active and s is exactly one of the
     * listed lowercase letters; it reads lettersLayout, so that field must be set.
     */
    private boolean isLowerCyrillic(String s) {
        if ((lettersLayout.getId() == R.id.keyboard_layout_abc_ukr) || lettersLayout.getId() == R.id.keyboard_layout_abc_ru) {
            return s.equals("й") || s.equals("ц") || s.equals("у") || s.equals("к") || s.equals("е") || s.equals("н") ||
                    s.equals("г") || s.equals("ш") || s.equals("щ") || s.equals("з") || s.equals("х") || s.equals("ъ") ||
                    s.equals("ф") || s.equals("ы") || s.equals("в") || s.equals("а") || s.equals("п") || s.equals("р") ||
                    s.equals("о") || s.equals("л") || s.equals("д") || s.equals("ж") || s.equals("э") || s.equals("я") ||
                    s.equals("ч") || s.equals("с") || s.equals("м") || s.equals("и") || s.equals("т") || s.equals("ь") ||
                    s.equals("б") || s.equals("ю") || s.equals("ґ") || s.equals("і") || s.equals("є") || s.equals("ї");
        }
        return false;
    }

    /**
     * Uses the same letter list, upper-cased with the default locale at each call.
     */
    private boolean isUpperCyrillic(String s) {
        if ((lettersLayout.getId() == R.id.keyboard_layout_abc_ukr) || lettersLayout.getId() == R.id.keyboard_layout_abc_ru) {
            return s.equals("й".toUpperCase()) || s.equals("ц".toUpperCase()) || s.equals("у".toUpperCase()) || s.equals("к".toUpperCase()) || s.equals("е".toUpperCase()) || s.equals("н".toUpperCase()) ||
                    s.equals("г".toUpperCase()) || s.equals("ш".toUpperCase()) || s.equals("щ".toUpperCase()) || s.equals("з".toUpperCase()) || s.equals("х".toUpperCase()) || s.equals("ъ".toUpperCase()) ||
                    s.equals("ф".toUpperCase()) || s.equals("ы".toUpperCase()) || s.equals("в".toUpperCase()) || s.equals("а".toUpperCase()) || s.equals("п".toUpperCase()) || s.equals("р".toUpperCase()) ||
                    s.equals("о".toUpperCase()) || s.equals("л".toUpperCase()) || s.equals("д".toUpperCase()) || s.equals("ж".toUpperCase()) || s.equals("э".toUpperCase()) || s.equals("я".toUpperCase()) ||
                    s.equals("ч".toUpperCase()) || s.equals("с".toUpperCase()) || s.equals("м".toUpperCase()) || s.equals("и".toUpperCase()) || s.equals("т".toUpperCase()) || s.equals("ь".toUpperCase()) ||
                    s.equals("б".toUpperCase()) || s.equals("ю".toUpperCase()) || s.equals("ґ".toUpperCase()) || s.equals("і".toUpperCase()) || s.equals("є".toUpperCase()) || s.equals("ї".toUpperCase());
        }
        return false;
    }

    /**
     * Item 0 selects EN and item 1 selects ES; any other index only dismisses the dialog.
     */
    private void onLanguageChosen(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                language = Lang.EN;
                showLanguageLayout();
                break;
            case 1:
                language = Lang.ES;
                showLanguageLayout();
                break;
        }
    }

    /**
     * Offers only EN and ES, so the Cyrillic layouts can be reached only through the language
     * preference.
     */
    private void showLanguageDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.choose_language));
        builder.setItems(new String[] {"EN", "ES"}, (dialog, index) -> {
            onLanguageChosen(dialog, index);
        });
        builder.show();
    }

    private void setupListeners(int buttonId) {
        // Always passes true, so every wired button also joins keyButtons.
        setupButton(buttonId, true);
    }

    /**
     * Replaces only the target connection; focusedView and the navigation lists are unchanged.
     */
    public void setInputConnection(InputConnection inputConnection) {
        this.inputConnection = inputConnection;

    }

    /**
     * Focus listener on the keyboard view itself; it records the view only when it is a KeyButton.
     */
    private void trackKeyFocus(View view, boolean hasFocus) {
        if (hasFocus) {
            if (view instanceof KeyButton) {
                lastFocusedButton = (KeyButton) view;
            }
        }
    }

    private void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = null;
        if (context != null) {
            imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void hideSoftKeyboardAgain(EditText editText) {
        InputMethodManager imm = null;
        if (context != null) {
            imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Hides Prev and Next, then allows the language button to move and places it in whichever
     * layout is visible now.
     */
    public void hideNavButtons() {
        Button next = (KeyButton) findViewById(R.id.button_next);
        Button prev = (KeyButton) findViewById(R.id.button_prev);
        if (next != null) {
            next.setVisibility(View.GONE);
        }
        if (prev != null) {
            prev.setVisibility(View.GONE);
        }
        if (langButtonView != null) {
            langButtonAttached = true;
            if (lettersLayout != null && lettersLayout.getVisibility() == View.VISIBLE) {
                attachLangButton(lettersLayout);
            } else if (symbolsLayout != null && symbolsLayout.getVisibility() == View.VISIBLE) {
                attachLangButton(symbolsLayout);
            }
        }
    }

    /**
     * Appends the given fields to the existing lists without clearing them, so each call adds
     * more. The first field should be in editViews, because navigation finds the current position
     * by its index there. One EditorInfo is reused for every field's connection.
     */
    public void attachFields(TextView firstEditText, ArrayList<View> editViews, FocusListener focusListener) {
        this.focusListener = focusListener;
        if (!initialized) {
            initViews(context);
            initialized = true;
        }
        final EditorInfo editorInfo = new EditorInfo();
        focusedView = firstEditText;
        setViewSelected(firstEditText, true);
        for (View editView : editViews) {
            if (editView instanceof TextView) {
                TextView textView = (TextView)editView;
                // Each text field is set to plain text input and made selectable; EditText fields
                // also get a key listener that hides the system input method.
                textView.setRawInputType(InputType.TYPE_CLASS_TEXT);
                textView.setTextIsSelectable(true);
                if (textView instanceof EditText) {
                    final EditText editText = (EditText)textView;
                    editText.setOnKeyListener((v, keyCode, event) -> {
                        return hideKeyboardOnKey(editText, v, keyCode, event);
                    });

                }
            }
            InputConnection inputConnection = editView.onCreateInputConnection(editorInfo);
            if (inputConnection != null) {
                if (editView == firstEditText) {
                    this.inputConnection = inputConnection;
                }
                this.inputConnections.add(inputConnection);
                this.inputViews.add(editView);
            }
            this.editViews.add(editView);
        }
        updateNavButtons();
        // Digit keys commit their digit to the keyboard's current inputConnection field, read at
        // the time of the key, so typing follows prev/next navigation. ACTION_DOWN is left
        // unhandled, so a digit is committed on the non-down event.
        this.keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (inputConnection != null) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    switch(keyEvent.getKeyCode()) {
                        case KeyEvent.KEYCODE_0:
                            inputConnection.commitText("0", 1);
                            return true;
                        case KeyEvent.KEYCODE_1:
                            inputConnection.commitText("1", 1);
                            return true;
                        case KeyEvent.KEYCODE_2:
                            inputConnection.commitText("2", 1);
                            return true;
                        case KeyEvent.KEYCODE_3:
                            inputConnection.commitText("3", 1);
                            return true;
                        case KeyEvent.KEYCODE_4:
                            inputConnection.commitText("4", 1);
                            return true;
                        case KeyEvent.KEYCODE_5:
                            inputConnection.commitText("5", 1);
                            return true;
                        case KeyEvent.KEYCODE_6:
                            inputConnection.commitText("6", 1);
                            return true;
                        case KeyEvent.KEYCODE_7:
                            inputConnection.commitText("7", 1);
                            return true;
                        case KeyEvent.KEYCODE_8:
                            inputConnection.commitText("8", 1);
                            return true;
                        case KeyEvent.KEYCODE_9:
                            inputConnection.commitText("9", 1);
                            return true;
                    }
                }
                return false;
            }
        };
        // Takes focus 10 ms later, through the requestFocus override.
        new Handler().postDelayed(() -> {
            focusSelf();
        }, 10);
    }


    @Override
    public View focusSearch(View focused, int direction) {
        // Records any key button that focus navigation is about to reach, so restoreFocus can
        // return to it.
        View focus = super.focusSearch(focused, direction);
        if (focus != null) {
            if (focus instanceof KeyButton) {
                lastFocusedButton = (KeyButton)focus;
            }
        }
        return focus;
    }

    /**
     * Null until attachFields has run.
     */
    public View.OnKeyListener getOnKeyListener() {
        return keyListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a connection exists.
        if (inputConnection == null) {
            return;
        }
        if (v instanceof KeyButton) {
            lastFocusedButton = (KeyButton) v;
        }
        if ((v.getId() == R.id.button_delete) ||
                (v.getId() == R.id.button_special_delete) ||
                (v.getId() == R.id.button_delete_es) ||
                (v.getId() == R.id.button_delete_ukr) ||
                (v.getId() == R.id.button_delete_ru)) {
            CharSequence selectedText = inputConnection.getSelectedText(0);
            if (TextUtils.isEmpty(selectedText)) {
                // no selection, so delete previous character
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                // delete the selection
                inputConnection.commitText("", 1);
            }
        } else if ((v.getId() == R.id.button_move_left) || (v.getId() == R.id.button_move_left_es) ||
                (v.getId() == R.id.button_move_left_ukr) || (v.getId() == R.id.button_move_left_ru)){
            moveCursorLeft();
        } else if ((v.getId() == R.id.button_move_right) || (v.getId() == R.id.button_move_right_es) ||
                (v.getId() == R.id.button_move_right_ukr) || (v.getId() == R.id.button_move_right_ru)) {
            moveCursorRight();
        } else if (v.getId() == R.id.button_next) {
            moveToNextField();
        } else if (v.getId() == R.id.button_prev) {
            moveToPreviousField();
        } else if ((v.getId() == R.id.button_shift) || (v.getId() == R.id.button_shift_es) || (v.getId() == R.id.button_shift_ukr) || (v.getId() == R.id.button_shift_ru)) {
            toggleCase();
        } else if ((v.getId() == R.id.button_keyboard_layout_special) ||
                (v.getId() == R.id.button_keyboard_layout_abc) ||
                (v.getId() == R.id.button_keyboard_layout_special_es) ||
                (v.getId() == R.id.button_keyboard_ukr_layout_special) ||
                (v.getId() == R.id.button_keyboard_ru_layout_special)) {
            toggleSpecialLayout();
        } else {
            // Fallback for ordinary keys: with shift on, the type text is upper-cased by the same
            // three rules toggleCase uses, then committed with the cursor placed after it. A
            // button with no type text does nothing.
            String typedText = typedTexts.get(v.getId());
            if (typedText != null) {
                if (shiftOn && lowerCasePattern.matcher(typedText).matches()) {
                    typedText = typedText.toUpperCase();
                }
                if (shiftOn && (typedText.equals("ñ") || typedText.equals("ch") || typedText.equals("ll"))) {
                    typedText = typedText.toUpperCase();
                }
                if (shiftOn && isLowerCyrillic(typedText)) {
                    typedText = typedText.toUpperCase();
                }
                inputConnection.commitText(typedText, 1);

                if (focusedView != null) {
                    if (focusedView instanceof TextView) {
                        startBlink();
                    }
                }

            }
        }
    }

    /**
     * Works on the EditText directly rather than through the connection. It uses the selection
     * start, so a selection collapses to a caret one place left of its start; at position 0
     * nothing changes.
     */
    void moveCursorLeft() {
       if (focusedView != null) {
           if (focusedView instanceof EditText) {
               EditText edit = (EditText)focusedView;
               int position = edit.getSelectionStart();
               if (position > 0) {
                   position--;
                   edit.setSelection(position);
               }
           }
       }
    }

    /**
     * Moves one place right from the selection start, stopping at the text length.
     */
    void moveCursorRight() {
        if (focusedView != null) {
            if (focusedView instanceof EditText) {
                EditText edit = (EditText)focusedView;
                int position = edit.getSelectionStart();
                if (position < edit.getText().length()) {
                    position++;
                    edit.setSelection(position);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Gives the digit listener first claim on the event with a null view, and falls back to
        // the default handling when it does not consume the event or does not exist yet.
        return (keyListener != null) ? keyListener.onKey(null, keyCode, keyEvent) || super.onKeyDown(keyCode, keyEvent)
                : super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Updates the label at once through updateNavButtons, which uses nextButton, so this belongs
     * after the first attachFields call.
     */
    public void setDoneText(String text) {
        this.doneText = text;
        updateNavButtons();
    }


    /**
     * Returns focus to the last key button, or lets the requestFocus override choose one.
     */
    public void restoreFocus() {
        if (lastFocusedButton != null) {
            lastFocusedButton.requestFocus();
        } else {
            requestFocus();
        }

    }

    /**
     * Tries in turn the last key button, button_1, then Next, and uses the default LinearLayout
     * focus handling only when none of them accepted focus.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        boolean focused = false;
        if (lastFocusedButton != null) {
            focused = lastFocusedButton.requestFocus();
        } else {
            if (findViewById(R.id.button_1) != null) {
                focused = findViewById(R.id.button_1).requestFocus();
            } else {
                if (nextButton != null) {
                    focused = nextButton.requestFocus();
                }
            }
        }
        if (!focused) {
            focused = super.requestFocus(direction, previouslyFocusedRect);
        }
        return focused;
    }

}
