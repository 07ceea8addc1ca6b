/*
 * Opens MovieListFragment for the first element of dashboard 2, as "See more" would, and checks
 * that its grid lists the four films in server order.
 */
package com.view.fragments;

import static com.view.fragments.OpenVideoFragmentTest.await;
import static com.view.fragments.OpenVideoFragmentTest.titles;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.model.DashboardElement;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import api.ApiClient;
import service.ApiService;
import stub.MiddlewareStandIn;

/** "See more" on a carousel: the grid of all its films. */
@RunWith(RobolectricTestRunner.class)
public class MovieListFragmentTest {
    private MiddlewareStandIn server;

    @After
    public void stopServer() throws Exception {
        ApiClient.cookie = null;
        server.stop();
    }

    @Test
    public void seeMoreOnACategoryListsItsFilms() throws Exception {
        server = MiddlewareStandIn.start();
        // Signs Anna in and builds MainActivity from the splash screen's intent.
        MainActivity main = OpenVideoFragmentTest.mainScreenOf("anna@tvplay.example", "anna-secret");
        // the Movies dashboard's first carousel, "All films": one category
        DashboardElement allFilms = new ApiClient().create(ApiService.class)
                .getDashboardElements("/sb/dashboard/2?tenantId=1&detailed=true").execute().body().get(0);
        // The title is passed in; the element fetched above supplies the films.
        MovieListFragment f = MovieListFragment.newInstance("All films", allFilms);
        // Placed in the content area, the same way the OpenVideoFragment tests place their
        // fragment.
        main.showContentFragment(f, "MovieListFragment");
        // The view may not exist yet, so it is checked before requireView; a count of 4 means all
        // the films have arrived.
        await(() -> f.getView() != null && ((RecyclerView) f.requireView().findViewById(R.id.fragment_movie_list_recycler_view)).getAdapter().getItemCount() == 4);
        // titles binds each position into a fresh holder and reads its movie_title text.
        assertEquals(Arrays.asList("Harbour Lights", "The Long Road", "Quiet Valley", "Paper Kites"),
                titles(f.requireView().findViewById(R.id.fragment_movie_list_recycler_view)));
    }
}
