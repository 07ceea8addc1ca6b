/*
 * Puts two EditTexts and a Keyboard in a vertical layout, attaches both fields with the first as
 * the target, and drives the keyboard by clicking its KeyButton views or sending key events.
 * focusMoves records each view passed to the focus callback. The main looper is idled after
 * attaching so that layout and any posted work finish before a test clicks. The tests cover typing
 * with shift, deleting, moving the cursor, and stepping through the fields with next and done.
 */
package com.obrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.toddnet.tv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The on-screen keyboard typing into the fields attached to it, as the form and search screens use it. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private EditText name;
    private EditText email;
    private Keyboard keyboard;
    /**
     * Filled by the callback given to attachFields; after one next press it must hold email alone.
     */
    private final List<View> focusMoves = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(activity);
        email = new EditText(activity);
        keyboard = new Keyboard(activity, null);
        root.addView(name);
        root.addView(email);
        root.addView(keyboard);
        activity.setContentView(root);
        // name is passed both as the starting target and as the first field of the ordered list
        // that next walks through.
        keyboard.attachFields(name, new ArrayList<>(Arrays.asList(name, email)), focusMoves::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(String text) {
        for (char c : text.toCharArray()) {
            // A letter is found by the typed text of a key currently shown, then clicked like a
            // press on the screen.
            KeyButton key = findShownKey(keyboard, String.valueOf(c));
            if (key == null) throw new AssertionError("no key for " + c);
            key.performClick();
        }
    }

    /**
     * Depth-first search through the keyboard's view tree. isShown rules out keys whose view or
     * any ancestor is not visible, so only keys on the shown layout count. The first match in
     * child order wins; null if none matches.
     */
    private KeyButton findShownKey(View view, String typed) {
        if (view instanceof KeyButton && view.isShown() && typed.equals(((KeyButton) view).getTypeText())) {
            return (KeyButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                KeyButton found = findShownKey(((ViewGroup) view).getChildAt(i), typed);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void press(int id) {
        keyboard.findViewById(id).performClick();
    }

    @Test
    public void typesLettersShiftedLettersAndRemoteDigits() {
        // The two shift presses bracket "a", so only that letter comes out upper case and "b"
        // after it is lower case.
        type("hi");
        press(R.id.button_shift);
        type("a");
        press(R.id.button_shift);
        type("b");
        // A remote digit reaches the field through the keyboard's key listener on an ACTION_UP
        // event; the view argument is passed as null.
        keyboard.getOnKeyListener().onKey(null, KeyEvent.KEYCODE_5, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));

        assertEquals("hiAb5", name.getText().toString());
        // All input goes to name, the attached target, and email stays empty.
        assertEquals("", email.getText().toString());
    }

    @Test
    public void deleteRemovesTheSelectionElseThePreviousCharacter() {
        name.setText("hello");
        // The selection 1 to 3 covers "el", and delete removes it, giving "hlo". With the cursor
        // collapsed at 3 in "hlo", delete removes the "o" before it, giving "hl".
        name.setSelection(1, 3);
        press(R.id.button_delete);
        assertEquals("hlo", name.getText().toString());

        name.setSelection(3);
        press(R.id.button_delete);
        assertEquals("hl", name.getText().toString());
    }

    @Test
    public void cursorKeysMoveWhereTheNextLetterGoes() {
        type("ac");
        // After "ac" the cursor is at 2. Left moves it to 1 so "b" lands between, and right moves
        // it past "c" to the end so "d" is appended.
        press(R.id.button_move_left);
        type("b");
        press(R.id.button_move_right);
        type("d");

        assertEquals("abcd", name.getText().toString());
    }

    @Test
    public void nextMovesToTheFollowingFieldAndDoneFinishesTheLast() {
        List<Integer> actions = new ArrayList<>();
        email.setOnEditorActionListener((v, actionId, event) -> actions.add(actionId));

        // One press moves the target to email: typing goes there, the callback receives email,
        // email is selected and name is not, and the next key's label turns to done because email
        // is the last field.
        press(R.id.button_next);
        type("x");

        assertEquals("x", email.getText().toString());
        assertEquals("", name.getText().toString());
        assertEquals(Arrays.asList((View) email), focusMoves);
        assertTrue(email.isSelected());
        assertFalse(name.isSelected());
        assertEquals(keyboard.getContext().getString(R.string.button_done), ((KeyButton) keyboard.findViewById(R.id.button_next)).getText().toString());

        // On the last field, next sends IME_ACTION_DONE to email's editor-action listener, once.
        press(R.id.button_next);
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_DONE), actions);
    }
}
