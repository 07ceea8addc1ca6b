/*
 * Lists a title's episodes vertically, under an All tab followed by one tab per season. Selecting
 * a tab resets paging and asks EpisodesViewModel for page 0 of the asset or of that season.
 * Scrolling near the end of a full page requests the next page. One observer either replaces the
 * list for page 0 or handles a later page. The isLoading and reachedEnd flags stop the scroll
 * listener from sending repeated requests.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.model.Asset;
import com.model.AssetTvSeason;
import com.model.VodAssetsUrl;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import events.PagedAssetsState;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.tv.ui.EpisodeRowAdapter;

import app.helpers.LocaleUtils;

import app.viewmodel.EpisodesViewModel;

public class EpisodesFragment extends BaseFragment {
    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * seasons is keyed by Integer; when loading, the tab position minus one is used as the key.
     */
    private Asset asset;
    private HashMap<Integer, AssetTvSeason> seasons;
    private Unbinder unbinder;

    @BindView(R.id.tab_layout_episodes)
    TabLayout tabLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private EpisodeRowAdapter adapter;
    /**
     * isLoading blocks new page requests while one is pending, and reachedEnd blocks them after an
     * empty page. page holds the index of the last requested page, starting at 0.
     */
    private boolean isLoading;
    private boolean reachedEnd;
    private int page;
    private int selectedTabIndex;
    private EpisodesViewModel viewModel;

    private Observer<PagedAssetsState> episodesObserver = new Observer<PagedAssetsState>() {
        @Override
        public void onChanged(PagedAssetsState state) {
            // Page 0 replaces the list and scrolls to the top. For a later page, a non-empty
            // result goes to the adapter, while an empty one marks the end. Both later-page cases
            // clear isLoading; for page 0, handleTabSelected has already reset it.
            if(page == 0) {
                updateEpisodes(state.getVodAssetsUrl());
            } else {
                if(state.getVodAssetsUrl().getContent().size() > 0) {
                    adapter.setItems(state.getVodAssetsUrl().getContent());
                }else {
                    reachedEnd = true;
                }
                isLoading = false;
            }
        }
    };

    private void updateEpisodes(VodAssetsUrl assetUrl) {
        adapter.setItems(assetUrl.getContent());
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(getArguments() != null) {
            asset = (Asset) getArguments().getSerializable("asset_title_extra");
            seasons = (HashMap<Integer, AssetTvSeason>) getArguments().getSerializable("asset_tv_season_map_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_episodes, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupRecyclerView();
        applyViewSetup(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).onFragmentChanged(EpisodesFragment.class.getSimpleName());
    }

    /**
     * Stores the arguments under the same keys that onAttach reads back.
     */
    public static EpisodesFragment newInstance(Asset asset, HashMap<Integer, AssetTvSeason> seasons) {
        EpisodesFragment fragment = new EpisodesFragment();
        Bundle args = new Bundle();
        args.putSerializable("asset_title_extra", asset);
        args.putSerializable("asset_tv_season_map_extra", seasons);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView(){
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new EpisodeRowAdapter(getContext());
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.fragment_episodes_recycler_view_divider_color)
                .sizeResId(R.dimen.fragment_episodes_recycler_view_divider_height)
                .build());
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(!isLoading && !reachedEnd) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // request the next page when close to the end of a full page
                    if ((firstVisibleItemPosition + visibleItemCount + 5) >= totalItemCount && totalItemCount % 10 == 0) {
                        isLoading = true;
                        page++;
                        // Tab 0 pages the whole asset. Tab n pages the season stored under key n -
                        // 1, and no request is sent if that key is missing.
                        if(selectedTabIndex == 0) {
                            viewModel.loadAssetPage(asset, page);
                        } else {
                            if(seasons.get(selectedTabIndex - 1) != null)
                                viewModel.loadSeasonPage(seasons.get(selectedTabIndex - 1), page);
                        }
                    }
                }

            }
        });
    }

    private void setupTabs(){
        // The TreeMap puts the season tabs in ascending key order after the All tab.
        Map<Integer, AssetTvSeason> orderedSeasons = new TreeMap<>(seasons);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.fragment_episodes_tab_layout_all_text));
        for(Integer key : orderedSeasons.keySet()){
            AssetTvSeason season = seasons.get(key);
            // The label uses the season's title for the current country code when present,
            // otherwise its default title.
            if(season.getTitles() != null && season.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null){
                tabLayout.addTab(tabLayout.newTab().setText(season.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle()));
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(season.getTitle().getTitle()));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleTabSelected(tab);
            }
        });

        // The first tab added is already selected, so this select() arrives as onTabReselected.
        // That callback also calls handleTabSelected, so the first page loads.
        tabLayout.getTabAt(0).select();

    }

    /**
     * Resets paging so the new tab starts at page 0 with scroll loading enabled. The All tab is
     * recognized by comparing its label with the All string.
     */
    private void handleTabSelected(TabLayout.Tab tab) {
        selectedTabIndex = tab.getPosition();
        page = 0;
        reachedEnd = false;
        isLoading = false;
        if(tab.getText().equals(getString(R.string.fragment_episodes_tab_layout_all_text))) {
            viewModel.loadAssetPage(asset, page);
        } else {
            if(seasons.get(tab.getPosition() - 1) != null)
                viewModel.loadSeasonPage(seasons.get(tab.getPosition() - 1), page);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(EpisodesViewModel.class);
        viewModel.getPagesState().observe(this, episodesObserver);

        // Runs after viewModel is assigned, because selecting the first tab calls into the view
        // model right away.
        setupTabs();
    }
}
