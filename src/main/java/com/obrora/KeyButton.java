/*
 * A keyboard key button that stores an optional text attribute and passes its key events to an
 * assigned Keyboard. Each valid id is added once to the shared static Keyboard.buttonIds
 * collection.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.config.AttrIds;

public class KeyButton extends AppCompatButton {
    /**
     * Assigned from outside. While it is null, key events are not consumed.
     */
    public Keyboard keyboard;
    private String typeText;

    public KeyButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.singleAttr);
        // Only attribute index 0 of AttrIds.singleAttr is read, and it becomes typeText.
        for (int i = 0; i < ta.getIndexCount(); ++i) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case 0:
                    typeText = ta.getString(attr);
                    break;
                default:
                    break;
            }
        }

        // Skips 0 and -1 (View.NO_ID) and ids already present, so each id appears at most once.
        if(getId() != 0 && getId() != -1 && !Keyboard.buttonIds.contains(getId())){
            Keyboard.buttonIds.add(getId());
        }
        setOnKeyListener((view, keyCode, keyEvent) -> dispatchKey(view, keyCode, keyEvent));
    }

    private boolean dispatchKey(View view, int keyCode, KeyEvent keyEvent) {

        if (keyboard != null) {
            return keyboard.getOnKeyListener().onKey(view, keyCode, keyEvent);
        }

        // Returning false lets the button's default key handling run.
        return false;
    }

    public String getTypeText() {
        return typeText;
    }
}
