/*
 * Binds a RelatedVideosAdapter card, built with the carousel menu item layout, to a video whose
 * title and titles are both null, and checks that the title text is empty.
 */
package app.tv.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.model.AssetVod;
import com.toddnet.tv.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cards of the continue-watching strip and the related-videos dialog. */
@RunWith(RobolectricTestRunner.class)
public class RelatedVideosAdapterTest {

    @Test
    public void aVideoWithoutAnyTitleShowsAnEmptyCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelatedVideosAdapter adapter = new RelatedVideosAdapter(R.layout.list_item_carousel_menu, activity);
        // Gson sets both title sources to null explicitly, the case where neither one exists.
        adapter.setVideos(Collections.singletonList(new Gson().fromJson("{\"id\":101,\"title\":null,\"titles\":null}", AssetVod.class)));
        RelatedVideosAdapter.VideoViewHolder card = adapter.onCreateViewHolder(FaqAdapterTest.list(activity), 0);
        adapter.onBindViewHolder(card, 0);

        assertEquals("", card.titleText.getText().toString());
    }
}
