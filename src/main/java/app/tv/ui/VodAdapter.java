package app.tv.ui;

import android.content.Context;

import com.model.AssetVod;
import com.toddnet.tv.R;
import com.view.fragments.RelatedVideosFragment;

import java.util.List;

/** Episode cards of the related-videos dialog; a click plays the episode and closes the dialog. */
public class VodAdapter extends RelatedVideosAdapter {

    public VodAdapter(Context context, boolean landscape, RelatedVideosFragment fragment) {
        super(R.layout.list_item_related_video, context);
        // Assigned after super() returns, so the base constructor still sees their default values.
        this.landscape = landscape;
        this.fragment = fragment;
    }

    public void setItems(List<AssetVod> items) {
        // Another name for setVideos.
        setVideos(items);
    }
}
