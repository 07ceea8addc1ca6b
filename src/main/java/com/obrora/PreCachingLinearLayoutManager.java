/*
 * Makes RecyclerView lay out items beyond the visible area so they are ready before they scroll
 * into view. It uses extraLayoutSpace when positive and 600 pixels otherwise.
 */
package com.obrora;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PreCachingLinearLayoutManager extends LinearLayoutManager {

    private int extraLayoutSpace;

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {

        if(extraLayoutSpace > 0){
            return extraLayoutSpace;
        }

        return 600;
    }

    protected PreCachingLinearLayoutManager() {
        super(null);
    }

}
