/*
 * Shows plain strings as bold, focusable text views that turn to the accent color while selected
 * and white otherwise.
 */
package app.tv.presenters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.leanback.widget.Presenter;

import com.toddnet.tv.R;

public class StringPresenter extends Presenter {
    private final Context context;

    public StringPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        TextView tv = (TextView) viewHolder.view;

        // Any item that is not a String, including null, leaves the recycled view's previous text.
        if (item != null && item instanceof String) {
            tv.setText((String) item);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView textView = new AppCompatTextView(context) {
            @Override
            public void setSelected(boolean selected) {
                // The text color follows every selection change before the superclass records it.
                if (selected) {
                    setTextColor(context.getResources().getColor(R.color.colorAccent));
                } else {
                    setTextColor(context.getResources().getColor(R.color.white_1));
                }

                super.setSelected(selected);
            }
        };

        // The initial white matches the unselected color that setSelected applies.
        textView.setTextColor(context.getResources().getColor(R.color.white_1));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);

        return new StringViewHolder(textView);
    }

    public class StringViewHolder extends Presenter.ViewHolder {

        public StringViewHolder(View view) {
            super(view);
        }
    }

}
