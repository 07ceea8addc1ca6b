/*
 * Signs in to reach MainActivity, builds a MainCarousel on it, and binds one view holder to two
 * carousel items in turn, checking that the poster scale type follows each item. The
 * MiddlewareStandIn server is started before signedIn is called. Afterwards the static
 * ApiClient.cookie is cleared before the server stops, so the next test starts without a session.
 */
package app.tv.ui;

import static com.view.fragments.ChannelsFragmentTest.signedIn;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.model.CarouselElement;
import com.model.DashboardElement;
import com.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiClient;
import stub.MiddlewareStandIn;

/** A carousel row on the main screen: a card reused for another item shows that item. */
@RunWith(RobolectricTestRunner.class)
public class CarouselAdapterTest {
    private MiddlewareStandIn server;
    private MainActivity main;
    private MainCarousel carousel;

    @Before
    public void showCarousel() throws Exception {
        server = MiddlewareStandIn.start();
        main = signedIn("anna@tvplay.example", "anna-secret");
        carousel = new MainCarousel(main);
        carousel.setDashboardElement(new DashboardElement());
    }

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void aCardThatShowedAProgrammeShowsAFilmPosterFilled() {
        List<CarouselElement> items = new ArrayList<>();
        // The two items differ in their detailsUrl, an epg path and an asset path. The expected
        // scale types show that each bind picks the card's look from the item it is given.
        items.add(new Gson().fromJson("{\"title\":\"News at six\",\"detailsUrl\":\"/sb/epg/5\"}", CarouselElement.class));
        items.add(new Gson().fromJson("{\"title\":\"Harbour Lights\",\"detailsUrl\":\"/sb/asset/101\"}", CarouselElement.class));
        carousel.setItems(items);
        // FaqAdapterTest.list supplies the RecyclerView parent with a LinearLayoutManager; view
        // type 0 is passed directly.
        CarouselAdapter.CarouselItemViewHolder card = carousel.onCreateViewHolder(FaqAdapterTest.list(main), 0);
        carousel.onBindViewHolder(card, 0);
        assertEquals(ImageView.ScaleType.FIT_START, card.posterImage.getScaleType());
        // Rebinding the same holder to item 1 must replace the FIT_START left by the previous bind
        // with CENTER_CROP.
        carousel.onBindViewHolder(card, 1);
        assertEquals(ImageView.ScaleType.CENTER_CROP, card.posterImage.getScaleType());
    }
}
