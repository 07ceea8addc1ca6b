/*
 * Shows a full-screen dialog with an asset's title and a horizontal list of related videos, and
 * asks for further pages as the user scrolls near the end. onCreate reads the asset and the
 * initial list from the arguments that newInstance stores. onCreateView binds the views and builds
 * the list, and onActivityCreated creates the view model and subscribes to its results. The
 * fragment serves as its own LifecycleOwner through a registry that it moves to RESUMED and
 * DESTROYED by hand. The page counter and the isLoading and endReached flags are shared between
 * the scroll listener and the observer.
 */
package com.view.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.tv.ui.VodAdapter;

import bus.AppComponent;

import com.TVPlayApplication;
import com.model.AssetVod;
import com.toddnet.tv.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import events.EpisodeList;

import app.viewmodel.VodDetailViewModel;

import app.helpers.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideosFragment extends DialogFragment implements LifecycleOwner {

    @BindView(R.id.asset_title)
    TextView assetTitle;

    @BindView(R.id.close_button)
    ImageView buttonCloseDialog;

    @BindView(R.id.related_recycler_view)
    RecyclerView relatedRecyclerView;

    /**
     * Only moved to RESUMED in onActivityCreated and to DESTROYED in onDestroy, so the
     * subscription made against this owner follows those two points.
     */
    LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    private String title = "";

    private VodAdapter adapter;

    /**
     * isLoading blocks a second page request while one is in flight. endReached stops all further
     * requests after an empty page, or when there was no initial list.
     */
    private boolean isLoading, endReached;

    private VodDetailViewModel relatedVideosRepository;

    /**
     * Page 0 is the list passed in the arguments, and each scroll-triggered request increments
     * this before loading.
     */
    private int page;

    private AssetVod currentAsset;

    private List<AssetVod> relatedVideos = new ArrayList<>();

    private Unbinder unbinder;

    private Observer<EpisodeList> relatedVideosObserver = new Observer<EpisodeList>() {
        @Override
        public void onChanged(EpisodeList episodeList) {
            // At page 0 the result builds the whole list. For later pages the new items go to
            // adapter.setItems, and an empty page marks the end instead.
            if (page == 0) {
                setupRecyclerView(episodeList.getItems());
                relatedVideos = episodeList.getItems();
            } else {
                relatedVideos = episodeList.getItems();

                if (relatedVideos.size() > 0) {
                    adapter.setItems(relatedVideos);
                } else {
                    endReached = true;
                }

                // Reset only for pages after 0, which lets the scroll listener request again.
                isLoading = false;
            }
        }
    };

    /**
     * Both values go in as Serializable under the keys that onCreate reads back, and an ArrayList
     * satisfies that.
     */
    public static RelatedVideosFragment newInstance(AssetVod assetTitle, ArrayList<AssetVod> carouselElements) {
        RelatedVideosFragment fragment = new RelatedVideosFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("asset_title_extra", assetTitle);
        arguments.putSerializable("carousel_elements_extra", carouselElements);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Takes the title for the current country code if there is one, else the general title, else
     * an empty string. It expects currentAsset to be set already.
     */
    private void resolveTitle() {
        boolean hasGeneralTitle = this.currentAsset.getTitle() != null;
        boolean localizedTitlesAreAvailable = this.currentAsset.getTitles() != null;
        boolean hasTitleForCurrentLocale = localizedTitlesAreAvailable && this.currentAsset.getTitles().get(LocaleUtils.getCurrentCountryCode()) != null;

        String localizedTitle = "";

        if (hasTitleForCurrentLocale) {
            localizedTitle = this.currentAsset.getTitles().get(LocaleUtils.getCurrentCountryCode()).getTitle();
        } else if (hasGeneralTitle) {
            localizedTitle = this.currentAsset.getTitle().getTitle();
        }

        this.title = localizedTitle;
    }

    /**
     * Each call creates a new layout manager, adapter, divider and scroll listener, and attaches
     * them to the recycler view.
     */
    public void setupRecyclerView(List<AssetVod> relatedVideos) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        relatedRecyclerView.setHasFixedSize(true);
        relatedRecyclerView.setLayoutManager(layoutManager);
        relatedRecyclerView.setNestedScrollingEnabled(false);

        adapter = new VodAdapter(getActivity(),
                true,
                this);

        adapter.setItems(relatedVideos);

        relatedRecyclerView.setAdapter(adapter);

        relatedRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.fragment_episodes_recycler_view_divider_color).sizeResId(R.dimen.fragment_episodes_recycler_view_divider_height).build());

        relatedRecyclerView.setNestedScrollingEnabled(false);
        relatedRecyclerView.setVisibility(View.VISIBLE);

        relatedRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isLoading && !endReached) {
                    // Example: first visible item 3, 4 visible, total 10 gives 3+4+5=12>=10 and
                    // 10%10==0, so page 1 is requested. With a total of 15 the modulo check fails
                    // and nothing is requested.
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    // Request the next page when near the end and the last page was full
                    if ((layoutManager.findFirstVisibleItemPosition() + visibleItemCount + 5) >= totalItemCount
                            && totalItemCount % 10 == 0) {
                        // Set before the request so the scroll events that follow don't send the
                        // same page again.
                        isLoading = true;
                        page++;
                        // The result arrives through relatedVideosObserver.
                        relatedVideosRepository.loadEpisodesPage(page, currentAsset);
                    }
                }
            }
        });
    }

    @OnClick(R.id.close_button)
    public void setButtonCloseDialog() {
        getDialog().cancel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view model is created here with the application instance, so it does not exist
        // before onActivityCreated.
        this.relatedVideosRepository = new VodDetailViewModel(TVPlayApplication.getInstance());
        this.relatedVideosRepository.getSeasonEpisodes().observe(this, this.relatedVideosObserver);
        // Moving the owner to RESUMED makes it active for the observer just registered.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the owner destroyed so lifecycle-aware observers registered against it can stop.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        AppComponent.getInstance().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getActivity().getApplicationContext();
        // Full-screen black theme with no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        // Without arguments the title stays empty and relatedVideos stays an empty list.
        if (getArguments() != null) {
            this.currentAsset = (AssetVod) getArguments().getSerializable("asset_title_extra");

            this.resolveTitle();
            // Unchecked cast; the stored value was an ArrayList<AssetVod>.
            this.relatedVideos = (List<AssetVod>) getArguments().getSerializable("carousel_elements_extra");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_related_videos, container, false);
        // Fills the @BindView fields and wires the close click through the generated binding.
        this.unbinder = ButterKnife.bind(this, contentView);

        // The title was resolved in onCreate, before the view existed.
        assetTitle.setText(this.title);

        // A null or empty initial list builds no recycler and sets endReached, so no paging starts
        // from here.
        if (this.relatedVideos != null && this.relatedVideos.size() > 0) {
            this.setupRecyclerView(this.relatedVideos);
            this.adapter.setItems(this.relatedVideos);
        } else {
            this.endReached = true;
        }

        this.isLoading = false;

        return contentView;
    }

    @Override
    public LifecycleRegistry getLifecycle() {
        return lifecycleRegistry;
    }
}
