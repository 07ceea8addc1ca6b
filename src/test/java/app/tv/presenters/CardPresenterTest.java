package app.tv.presenters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.leanback.widget.Presenter;

import com.google.gson.Gson;
import com.model.AssetVod;

import app.helpers.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card in the dashboard, grid and watchlist rows: the premium mark and the watched-progress bar. */
@RunWith(RobolectricTestRunner.class)
public class CardPresenterTest {

    private CardPresenter.CardViewHolder bind(String assetJson) {
        AppPreferences.setApplication(RuntimeEnvironment.getApplication()); // as the app does at start
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardPresenter presenter = new CardPresenter(activity);
        Presenter.ViewHolder holder = presenter.onCreateViewHolder(new FrameLayout(activity));
        presenter.onBindViewHolder(holder, new Gson().fromJson(assetJson, AssetVod.class));
        return (CardPresenter.CardViewHolder) holder;
    }

    @Test
    public void missingSubscriptionIsMarkedPremiumAndBookmarkShowsAsShareOfRunTime() {
        CardPresenter.CardViewHolder card = bind("{\"visibilityDetails\":\"MISSING_SUBSCRIPTION\","
                + "\"bookmark\":{\"seconds\":30},\"title\":{\"title\":\"Film\",\"runTime\":\"00:01:40\"},\"carouselElement\":{}}");

        assertEquals(View.VISIBLE, card.premiumIcon.getVisibility());
        assertEquals(30, card.progressBar.getProgress());
        assertEquals("Film", card.titleView.getText().toString());
    }

    @Test
    public void carouselEntryDecidesWhenTheAssetCarriesNoRightsAndGivesTheProgress() {
        CardPresenter.CardViewHolder card = bind("{\"title\":{\"title\":\"Show\"},"
                + "\"carouselElement\":{\"visibilityDetails\":\"OK\",\"position\":50,\"runTimeInSeconds\":200}}");

        assertEquals(View.GONE, card.premiumIcon.getVisibility());
        assertEquals(25, card.progressBar.getProgress());
    }
}
