/*
 * Builds a CardPresenter inside a Robolectric activity, creates and binds card holders from
 * AssetVod objects parsed from JSON with Gson, and asserts what the bound views show. showRow runs
 * before each test, so every test gets a new presenter and an empty row. bind adds each new
 * holder's view to that shared row before binding it. The tests cover the premium icon, progress
 * taken from the bookmark or from the carousel entry, text when optional parts are absent, and
 * unbinding one card while another stays bound.
 */
package app.tv.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.Presenter;

import com.google.gson.Gson;
import com.model.AssetVod;

import app.helpers.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card in the dashboard, grid and watchlist rows: the premium mark and the watched-progress bar. */
@RunWith(RobolectricTestRunner.class)
public class CardPresenterTest {

    /**
     * Recreated for each test by showRow, so no card state carries over between tests.
     */
    private CardPresenter presenter;
    private FrameLayout row;

    @Before
    public void showRow() {
        AppPreferences.setApplication(RuntimeEnvironment.getApplication()); // as the app does at start
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new CardPresenter(activity);
        // The row is the parent given to onCreateViewHolder and the container every card joins;
        // making it the content view attaches it to the activity's window.
        row = new FrameLayout(activity);
        activity.setContentView(row);
    }

    /**
     * Each call creates a new holder, so two binds give two independent cards, which the unbinding
     * test relies on; the cast expects the presenter to return its CardViewHolder type.
     */
    private CardPresenter.CardViewHolder bind(String assetJson) {
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(row);
        row.addView(holder.view);
        presenter.onBindViewHolder(holder, new Gson().fromJson(assetJson, AssetVod.class));
        return (CardPresenter.CardViewHolder) holder;
    }

    @Test
    public void missingSubscriptionIsMarkedPremiumAndBookmarkShowsAsShareOfRunTime() {
        // The bookmark is 30 s of a 00:01:40 run time, that is 100 s, and the expected progress is
        // 30, so progress is the watched share of the run time.
        CardPresenter.CardViewHolder card = bind("{\"visibilityDetails\":\"MISSING_SUBSCRIPTION\","
                + "\"bookmark\":{\"seconds\":30},\"title\":{\"title\":\"Film\",\"runTime\":\"00:01:40\"},\"carouselElement\":{}}");

        assertEquals(View.VISIBLE, card.premiumIcon.getVisibility());
        assertEquals(30, card.progressBar.getProgress());
        assertEquals("Film", card.titleView.getText().toString());
    }

    @Test
    public void carouselEntryDecidesWhenTheAssetCarriesNoRightsAndGivesTheProgress() {
        // The asset has no visibilityDetails of its own, so the carousel entry's OK decides and
        // the premium icon is GONE. Position 50 of 200 s gives 25, the same share rule applied to
        // the carousel entry.
        CardPresenter.CardViewHolder card = bind("{\"title\":{\"title\":\"Show\"},"
                + "\"carouselElement\":{\"visibilityDetails\":\"OK\",\"position\":50,\"runTimeInSeconds\":200}}");

        assertEquals(View.GONE, card.premiumIcon.getVisibility());
        assertEquals(25, card.progressBar.getProgress());
    }

    @Test
    public void cardsLackingCarouselEntryRunTimeOrSubtitleTranslationsStillShow() {
        // No carousel entry and no run time: the plain subTitle string is shown as it is.
        CardPresenter.CardViewHolder card = bind("{\"visibilityDetails\":\"OK\",\"subTitle\":\"Drama\",\"title\":{\"title\":\"Film\"}}");
        assertEquals(View.GONE, card.premiumIcon.getVisibility());
        assertEquals("Drama", card.contentView.getText().toString());

        // No run time in either the title or the carousel entry: progress stays 0 despite position
        // 50, and the title still binds.
        card = bind("{\"title\":{\"title\":\"Show\"},\"carouselElement\":{\"visibilityDetails\":\"OK\",\"position\":50}}");
        assertEquals(0, card.progressBar.getProgress());
        assertEquals("Show", card.titleView.getText().toString());
    }

    @Test
    public void unbindingACardClearsOnlyItsOwnImage() {
        // Both cards come from the same presenter and row. Unbinding the second must leave the
        // first card's drawable in place, so clearing has to be limited to the holder given.
        CardPresenter.CardViewHolder first = bind("{\"title\":{\"title\":\"Film\"},\"carouselElement\":{}}");
        CardPresenter.CardViewHolder second = bind("{\"title\":{\"title\":\"Show\"},\"carouselElement\":{}}");
        presenter.onUnbindViewHolder(second);

        assertNull(second.mainImage.getDrawable());
        assertNotNull(first.mainImage.getDrawable());
    }
}
