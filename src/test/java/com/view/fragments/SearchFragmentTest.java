/*
 * Each test starts the app through the inherited MainScreen steps, opens search from the menu and
 * types a query, then checks the shown texts. Every until lambda here gives null while the awaited
 * state is absent and a value once it holds.
 */
package com.view.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ImageCardView;

import com.toddnet.tv.R;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** Search: a query typed on the on-screen keyboard shows the server's results by category. */
public class SearchFragmentTest extends MainScreen {

    @Before
    public void openSearch() throws Exception {
        start();
        choose(main.getString(R.string.dialog_search_title));
    }

    @Test
    public void queryShowsResultsByCategoryAndTheChosenCategorysCards() throws Exception {
        type("lighthouse");
        List<String> menu = List.of("Channels ( 0 )", "Live TV ( 0 )", "Movies ( 0 )", "TV series ( 1 )");
        // indexOfSubList needs all four labels next to each other and in this order among the
        // shown texts. Being present somewhere is not enough.
        until(() -> Collections.indexOfSubList(texts(), menu) >= 0 ? menu : null);

        // The counts above mean lighthouse must match no channel, programme or film and exactly
        // one series.
        List<String> card = List.of("The Lighthouse Keepers", "Premium");
        until(() -> { // answers to the letters typed before may still redraw the menu: the user moves again
            if (!texts().contains("TV series ( 1 )")) return null;
            parent(shown("TV series ( 1 )"), ImageCardView.class).requestFocus();
            idle();
            // The focused category's card is expected to come last in the shown texts, so the last
            // two must be its title followed by Premium.
            return texts().subList(texts().size() - 2, texts().size()).equals(card) ? card : null;
        });
    }

    @Test
    public void searchRequestedOverShownResultsOpensAFreshSearch() throws Exception {
        type("lighthouse");
        until(() -> texts().contains("TV series ( 1 )") ? true : null);
        // The fragment on screen is kept so that the check below can tell a new search fragment
        // took its place and the old one did not stay with its results.
        Fragment shown = current();
        main.onSearchRequested();
        idle();
        assertNotSame(shown, current());
        assertFalse(texts().contains("TV series ( 1 )"));
    }

    @Test
    public void aProgrammeFoundIsOpenedOnLiveTv() throws Exception {
        type("weather");
        // Weather must match no channel, film or series. The Live TV count is left open, since
        // only its label prefix is looked up below.
        until(() -> texts().containsAll(List.of("Channels ( 0 )", "Movies ( 0 )", "TV series ( 0 )")) ? true : null);
        until(() -> { // answers to the letters typed before may still redraw the menu: the user moves again
            for (String category : List.of("Movies ( ", "Live TV ( ")) {
                String shownAs = texts().stream().filter(t -> t.startsWith(category)).findFirst().orElse(null);
                if (shownAs == null) return null;
                parent(shown(shownAs), ImageCardView.class).requestFocus();
                idle();
            }
            return texts().contains("Weather Today") ? true : null;
        });
        click("Weather Today");
        until(() -> current() instanceof ChannelsFragment ? true : null);
    }

    @Test
    public void queryMatchingNothingSaysNoResults() throws Exception {
        type("zzz");
        // The no-results message is a format resource taking the query as its argument, so the
        // expected text is built the same way.
        String none = main.getString(R.string.no_search_results, "zzz");
        until(() -> texts().contains(none) ? none : null);
    }
}
