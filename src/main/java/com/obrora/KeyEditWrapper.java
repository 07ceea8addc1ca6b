/*
 * Shows an edit-text background and, whenever focus is requested, sends focus to a Keyboard view
 * whose id comes from attribute index 0 of AttrIds.secondAttr or from setKeyboardId. The keyboard
 * is searched for from the root view on every request. If no id is set, it is not found, or it
 * refuses focus, the wrapper takes focus itself in the usual way.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.config.AttrIds;

import com.toddnet.tv.R;

public class KeyEditWrapper extends FrameLayout {
    private Keyboard keyboard;

    /**
     * -1 means no keyboard is configured.
     */
    private int keyboardId = -1;
    private Context context;

    public KeyEditWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.secondAttr);
        for (int i = 0; i < ta.getIndexCount(); ++i) {
            int attr = ta.getIndex(i);
            switch (attr) {
                case 0:
                    keyboardId = ta.getResourceId(attr, -1);
                    break;
                default:
                    break;
            }
        }
    }

    private void initBackground(Context context) {
        this.context = context;
        setBackground(context.getDrawable(R.drawable.edittext_background));
    }

    public int getKeyboardId() {
        return keyboardId;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

        boolean found = false;

        // The lookup is repeated on every call, so a new id or a re-attached view is picked up.
        if (keyboardId != -1) {
            View view = getRootView();
            if (view != null) {
                keyboard = view.findViewById(keyboardId);
            }
            if (keyboard != null) {
                found = keyboard.requestFocus();
            }
        }
        if (!found)
            return super.requestFocus(direction, previouslyFocusedRect);
        else
            return true;
    }

    /**
     * Takes effect on the next focus request.
     */
    public void setKeyboardId(int keyboardId) {
        this.keyboardId = keyboardId;
    }

}
