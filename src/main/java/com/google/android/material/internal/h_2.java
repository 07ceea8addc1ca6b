package com.google.android.material.internal;

import android.widget.ImageButton;

public class h_2 extends ImageButton {
    private int a;

    @Override
    public void setVisibility(int visibility) {
        // Outside calls count as user-set, so the value is remembered for getUserSetVisibility.
        b(visibility, true);
    }

    // Applies the visibility and, when fromUser is set, remembers it as the user-chosen value.
    public final void b(int visibility, boolean fromUser) {
        super.setVisibility(visibility);
        if (fromUser) {
            this.a = visibility;
        }
    }

    /**
     * Returns 0 until a user-set call has been made.
     */
    public final int getUserSetVisibility() {
        return this.a;
    }

    protected h_2() {
        super(null);
    }
}
