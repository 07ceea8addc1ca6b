/*
 * Wraps one child ViewGroup and remembers which of that child's children last held focus, so focus
 * returns there when it re-enters. requestChildFocus records the index. addFocusables offers the
 * wrapper itself as a single target when it lacks focus and the direction lies along its axis.
 * requestFocus then passes focus on to the remembered grandchild. The index survives
 * instance-state saving through SavedState. Separately, per-direction view ids handle moves that
 * nothing else handled.
 */
package com.obrora;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class CorrectedForcusWrapper extends FrameLayout {

    /**
     * Each holds a view id looked up from the root view, and -1 means no override for that
     * direction.
     */
    private int nextFocusUp = -1;
    private int nextFocusDown = -1;
    private int nextFocusLeft = -1;
    private int nextFocusRight = -1;
    /**
     * Private and with no setter, so up and down are the only directions in which the wrapper
     * stands in for its contents.
     */
    private boolean vertical = true;

    public CorrectedForcusWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusedIndex = -1;
    }

    /**
     * The position among the first child's children of the branch that holds focus, or -1 when
     * unknown.
     */
    private int focusedIndex;

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState ss = new SavedState(super.onSaveInstanceState());
        ss.focusedIndex = focusedIndex;
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        focusedIndex = ss.focusedIndex;
        super.onRestoreInstanceState(ss.getSuperState());
    }

    /**
     * Walks up from the focused view until its parent is the direct child, which leaves temp as
     * the grandchild holding focus. If focused lies outside that subtree, for example when it is
     * the child itself, the walk runs to the top, and indexOfChild then gives -1.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);

        View temp = focused;

        while (temp != null) {
            ViewParent parent = temp.getParent();
            if (parent == child || !(parent instanceof View)) {
                break;
            }
            temp = (View) temp.getParent();
        }

        focusedIndex = temp == null ? -1 : ((ViewGroup) child).indexOfChild(temp);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        ViewGroup tabsHorView = (ViewGroup) this.getChildAt(0);
        // Uses the remembered grandchild only when the first child exists, the index is in range
        // and the grandchild accepts focus. Otherwise it falls back to the default search.
        if (tabsHorView != null && focusedIndex >= 0 && focusedIndex < getGrandChildCount() && tabsHorView.getChildAt(focusedIndex).requestFocus(direction, previouslyFocusedRect)) {
            return true;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    private boolean isDirectionAllowed(int direction) {
        // For example, a vertical wrapper accepts FOCUS_UP and FOCUS_DOWN but not FOCUS_LEFT.
        return (vertical && (direction == FOCUS_UP || direction == FOCUS_DOWN)) ||
                (!vertical && (direction == FOCUS_LEFT || direction == FOCUS_RIGHT));
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Adding only the wrapper makes a focus search land here, and requestFocus then redirects
        // to the remembered item. Once focus is inside, descendants are offered normally.
        if (!hasFocus() && getGrandChildCount() != 0 && isDirectionAllowed(direction)) {
            views.add(this);
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        // BACKWARD is treated like left and FORWARD like right. At most one branch matches a given
        // direction.
        View nextView = null;

        if(direction == FOCUS_UP && nextFocusUp != -1){
            nextView = this.getRootView().findViewById(nextFocusUp);
        }

        if(direction == FOCUS_DOWN && nextFocusDown != -1){
            nextView = this.getRootView().findViewById(nextFocusDown);
        }

        if((direction == FOCUS_LEFT || direction == FOCUS_BACKWARD ) && nextFocusLeft != -1){
            nextView = this.getRootView().findViewById(nextFocusLeft);
        }

        if((direction == FOCUS_RIGHT || direction == FOCUS_FORWARD ) && nextFocusRight != -1){
            nextView = this.getRootView().findViewById(nextFocusRight);
        }

        // If the id is not found, or no override is set, the move goes to the default handling.
        if(nextView != null) {
            nextView.requestFocus();
            return true;
        }
        return super.dispatchUnhandledMove(focused, direction);
    }

    /**
     * Counts the children of the first child, which is cast to ViewGroup. Returns 0 when there is
     * no child.
     */
    int getGrandChildCount() {
        View grandChild = getChildAt(0);
        return grandChild != null ? ((ViewGroup)grandChild).getChildCount() : 0;
    }

    /**
     * Writes focusedIndex after the superclass state, and the Parcel constructor reads it back in
     * that same order.
     */
    static class SavedState extends BaseSavedState {
        int focusedIndex;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            focusedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(focusedIndex);
        }

        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public int getNextFocusUp() {
        return nextFocusUp;
    }

    public void setNextFocusUp(int nextFocusUp) {
        this.nextFocusUp = nextFocusUp;
    }

    public int getNextFocusDown() {
        return nextFocusDown;
    }

    public void setNextFocusDown(int nextFocusDown) {
        this.nextFocusDown = nextFocusDown;
    }

    public int getNextFocusLeft() {
        return nextFocusLeft;
    }

    public void setNextFocusLeft(int nextFocusLeft) {
        this.nextFocusLeft = nextFocusLeft;
    }

    public int getNextFocusRight() {
        return nextFocusRight;
    }

    public void setNextFocusRight(int nextFocusRight) {
        this.nextFocusRight = nextFocusRight;
    }


}
