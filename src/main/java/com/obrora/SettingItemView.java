/*
 * A settings row that inflates a label and a value text view. It fills them from the two styled
 * attributes at indices 0 and 1 of AttrIds.pairAttrs. The value can be read and replaced later
 * through getValue and setValue.
 */
package com.obrora;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AttrIds;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.toddnet.tv.R;

public class SettingItemView extends LinearLayout {

    @BindView(R.id.settings_item_label_text_view)
    TextView labelTextView;

    @BindView(R.id.settings_item_value_text_view)
    TextView valueTextView;


    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs, 0);
    }


    private void initFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Inflation must come before binding, because ButterKnife looks the fields up in the
        // inflated layout.
        inflate(getContext(), R.layout.item_settings, this);

        ButterKnife.bind(this);


        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.pairAttrs, defStyleAttr, 0);

        // A missing attribute gives null, which setText shows as empty text.
        final String label = a.getString(0);
        final String value = a.getString(1);

        labelTextView.setText(label);
        setValue(value);

        // Recycled only after both strings have been read.
        a.recycle();
    }

    public String getValue() {
        // Returns the displayed text, so setValue(null) reads back as an empty string.
        return valueTextView.getText().toString();
    }

    public void setValue(String value) {
        valueTextView.setText(value);
    }
}
