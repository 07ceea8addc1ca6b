package com.view.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ObjectAdapter;

import com.model.AssetVod;
import com.model.epg.ChannelSchedule;
import com.toddnet.tv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import api.ApiClient;
import service.ApiService;
import stub.MiddlewareStandIn;

/** The "see more" grid: it pages through the rest of what it lists, 20 at a time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television")
public class CarouselGridFragmentTest {
    private MiddlewareStandIn server;

    @Before
    public void startServer() throws Exception {
        server = MiddlewareStandIn.start();
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void seeMoreOfSearchedEventsPagesThroughTheRestWhileTheUserMovesDown() throws Exception {
        MenuUser user = MenuUser.start("anna@tvplay.example", "anna-secret");
        user.choose(user.main.getString(R.string.dialog_search_title)).type("o");
        View liveTv = MenuUser.until(() -> user.texts().contains("Live TV ( 20+ )") ? user.shown("Live TV ( 20+ )") : null);
        while (!(liveTv instanceof ImageCardView)) liveTv = (View) liveTv.getParent();
        liveTv.requestFocus();
        MenuUser.idle();
        View firstEvent = user.shown(user.texts().get(user.texts().indexOf("Live TV ( 20+ )") + 3));
        while (!(firstEvent instanceof HorizontalGridView)) firstEvent = (View) firstEvent.getParent();
        MenuUser.click((HorizontalGridView) firstEvent, 20);

        CarouselGridFragment grid = (CarouselGridFragment) user.current();
        List<Integer> all = new ArrayList<>();
        for (ChannelSchedule e : new ApiClient().create(ApiService.class).getSearchedEpg("/sb/epg/search?q=o&page=0&size=60").execute().body().getContent()) all.add(e.getId());
        MenuUser.until(() -> grid.getAdapter().size() >= 40 ? true : null);
        assertEquals(all.subList(0, 40), ids(grid.getAdapter()));

        grid.setSelectedPosition(39);
        MenuUser.until(() -> grid.getAdapter().size() >= 60 ? true : null);
        assertEquals(all, ids(grid.getAdapter()));
    }

    private static List<Integer> ids(ObjectAdapter cards) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) ids.add(((AssetVod) cards.get(i)).getId());
        return ids;
    }
}
