/*
 * Lists FAQ entries whose details expand and collapse on click. Each entry's own visible flag
 * holds the state, so a recycled row shows the right state when it is rebound.
 */
package app.tv.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.model.FaqItem;
import com.toddnet.tv.R;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {

    /**
     * The caller's list as passed, not copied; changes made to it later show only after a notify
     * call.
     */
    private final List<FaqItem> faqItems;

    public FaqAdapter(List<FaqItem> faqItems) {
        this.faqItems = faqItems;
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_faq, parent, false);
        return new FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqViewHolder holder, int position) {
        FaqItem faqItem = faqItems.get(position);
        holder.titleView.setText(faqItem.getTitle());
        holder.subtitleView.setText(faqItem.getDetails());
        // Visibility and icon are read from the flag on every bind, undoing any state left in
        // recycled views.
        holder.subtitleView.setVisibility(faqItem.isDetailsVisible() ? View.VISIBLE : View.GONE);
        holder.toggleIcon.setImageResource(faqItem.isDetailsVisible() ? R.drawable.ic_minus : R.drawable.ic_plus);
        holder.itemView.setTag(faqItem);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the model flag and updates only this row's views directly, with no adapter
                // notify; minus means expanded, plus collapsed.
                faqItem.setDetailsVisible(!faqItem.isDetailsVisible());
                if (faqItem.isDetailsVisible()) {
                    holder.subtitleView.setVisibility(View.VISIBLE);
                    holder.toggleIcon.setImageResource(R.drawable.ic_minus);

                } else {
                    holder.subtitleView.setVisibility(View.GONE);
                    holder.toggleIcon.setImageResource(R.drawable.ic_plus);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return faqItems.size();
    }

    static class FaqViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private AppCompatImageView toggleIcon;

        FaqViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
            toggleIcon = (AppCompatImageView) itemView.findViewById(R.id.image_view);
        }
    }
}
