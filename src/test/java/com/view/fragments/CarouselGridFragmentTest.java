/*
 * Drives the app from search into the "see more" grid of live events and checks its paging against
 * the server's own search results. The expected order comes from one 60-item search request. The
 * grid's adapter must match the first 40 of those ids when it opens, and all 60 once the last
 * loaded card is selected.
 */
package com.view.fragments;

import static org.junit.Assert.assertEquals;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ObjectAdapter;

import com.model.AssetVod;
import com.model.epg.ChannelSchedule;
import com.toddnet.tv.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The "see more" grid: it pages through the rest of what it lists, 20 at a time. */
public class CarouselGridFragmentTest extends MainScreen {

    @Test
    public void seeMoreOfSearchedEventsPagesThroughTheRestWhileTheUserMovesDown() throws Exception {
        start();
        choose(main.getString(R.string.dialog_search_title));
        type("o");
        parent(until(() -> texts().contains("Live TV ( 20+ )") ? shown("Live TV ( 20+ )") : null), ImageCardView.class).requestFocus();
        idle();
        // The first event title is taken three entries after the row heading, in the order texts()
        // returns them. The horizontal grid holding it is the row whose position 20 is then
        // clicked.
        String firstEvent = texts().get(texts().indexOf("Live TV ( 20+ )") + 3);
        click(parent(shown(firstEvent), HorizontalGridView.class), 20); // the "see more" card after 20 events

        CarouselGridFragment grid = (CarouselGridFragment) current();
        List<Integer> all = new ArrayList<>();
        for (ChannelSchedule e : api.getSearchedEpg("/sb/epg/search?q=o&page=0&size=60").execute().body().getContent()) all.add(e.getId());
        until(() -> grid.getAdapter().size() >= 40 ? true : null);
        assertEquals(all.subList(0, 40), ids(grid.getAdapter()));

        // Selecting position 39, the last of the 40 loaded cards, is what makes the grid fetch the
        // next 20.
        grid.setSelectedPosition(39);
        until(() -> grid.getAdapter().size() >= 60 ? true : null);
        assertEquals(all, ids(grid.getAdapter()));
    }

    /**
     * Every card in the adapter must hold an AssetVod, or the cast throws.
     */
    private static List<Integer> ids(ObjectAdapter cards) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) ids.add(((AssetVod) cards.get(i)).getId());
        return ids;
    }
}
