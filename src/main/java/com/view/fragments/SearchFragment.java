/*
 * Drives a TV search screen: text typed into the search bar, through the on-screen keyboard or by
 * picking a suggestion, calls search, which resets the view model and asks it for suggestions and
 * for page 0 of results. Three LiveData observers, registered in onActivityCreated, then fill two
 * leanback adapters: one holds up to five suggestion rows, the other holds the results, with
 * category menus in row 0 and cards for the chosen category in row 1. resultsByCategory maps
 * category names to items and is shared by the menu row, the menu selection listener and the
 * result click listener. search uses searchViewModel, which is set only in onActivityCreated.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.leanback.widget.ObjectAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.model.AssetVod;
import com.model.DashboardElement;
import com.model.SearchMenu;
import com.model.epg.EpgEvent;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.obrora.CorrectedForcusWrapper;
import com.obrora.KeyEditWrapper;
import com.obrora.Keyboard;
import com.obrora.PlaybackRowPresenter;

import app.viewmodel.SearchResult;

import app.tv.presenters.CardPresenter;
import app.tv.presenters.CustomRowPresenter;
import app.tv.presenters.SearchMenuPresenter;
import app.tv.presenters.StringPresenter;

import app.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class SearchFragment extends BaseFragment {
    private static final String TAG = "SearchTVFragment";
    public static String lastSearch;
    private SearchViewModel searchViewModel;
    /**
     * Card adapter used as the item list of every no-results row; nothing here adds items to it,
     * so such a row shows only its header.
     */
    private final ObjectAdapter cardPresenter;
    private Context mainContext;
    /**
     * Items of the category most recently put into row 1; the result click listener copies this
     * list to open the grid.
     */
    private List<AssetVod> currentResults;
    private SearchFragment.ResultClickListener resultClickListener;
    private SearchFragment.SuggestionClickListener suggestionClickListener;
    private SearchFragment.MenuSelectionListener menuSelectionListener;
    @BindView(R.id.kb)
    Keyboard keyboard;
    @BindView(R.id.search_bar_wrapper)
    KeyEditWrapper searchBarWraopper;
    @BindView(R.id.search_bar)
    EditText searchBar;
    @BindView(R.id.suggestions)
    VerticalGridView suggestions;
    @BindView(R.id.suggestions_wrapper)
    CorrectedForcusWrapper suggestionsWrapper;
    @BindView(R.id.resultsGrid)
    VerticalGridView resultsGrid;
    @BindView(R.id.resultsGrid_wrapper)
    CorrectedForcusWrapper resultsGridWrapper;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.dimmed_overlay)
    View dimmedOverlay;
    private Unbinder unbinder;
    /**
     * Page index passed to the view model; search resets it to 0 for each new query.
     */
    private int currentPage;
    /**
     * Keys are SearchResult type names, or the empty string when a result has no type; cleared at
     * the start of each search and filled as results arrive.
     */
    private Map<String, List<AssetVod>> resultsByCategory;
    private ArrayObjectAdapter resultsAdapter;
    private ArrayObjectAdapter suggestionsAdapter;
    private String searchTerm = "";
    /**
     * Set when the menu row and first results row are shown, cleared when a no-results row
     * replaces them; hasResults needs it true.
     */
    private boolean resultsPending;
    /**
     * Counts true updates from the view model's no-results LiveData for the current query; reset
     * by search and by the progress observer.
     */
    private int finishedSourceCount;
    private Observer<Boolean> progressObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean pagingStatus) {
            // A false update leaves the count as it is.
            if (pagingStatus)
                finishedSourceCount++;

            // once four updates have been counted, show the no-results row
            if (finishedSourceCount == 4) {
                resultsPending = false;
                HeaderItem header = new HeaderItem(getString(R.string.no_search_results, searchTerm));
                // Clearing first drops the menu and results rows, so the adapter ends up holding
                // only the no-results row.
                resultsAdapter.clear();
                PlaybackRowPresenter row = new PlaybackRowPresenter(header, cardPresenter);

                resultsAdapter.add(row);
                // Resetting lets a later run of true updates show the row again.
                finishedSourceCount = 0;
            }
        }
    };

    /**
     * Rebuilds the results list on each results update: row 0 gets the category menu row, row 1
     * gets the cards of the CHANNELS category when that key is present.
     */
    private Observer<List<SearchResult>> channelsObserver = new Observer<List<SearchResult>>() {
        @Override
        public void onChanged(List<SearchResult> searchResults) {
            resultsAdapter.clear();
            if (searchResults != null) {
                // Each buildSuggestionRow call adds its result to resultsByCategory and builds the
                // menu from the whole map, so the row kept after the loop lists every category
                // collected so far.
                for (SearchResult result : searchResults) {
                    suggestionRow = buildSuggestionRow(result, result.getItems());
                }

                // After the clear above the adapter is empty, so the menu row lands at index 0 and
                // the CHANNELS row at index 1.
                if (resultsAdapter.size() < 1) {
                    resultsAdapter.add(0, suggestionRow);
                    resultsPending = true;
                    ArrayObjectAdapter resultsRow = createResultsRow();
                    for (Map.Entry<String, List<AssetVod>> entry : resultsByCategory.entrySet()) {
                        // Only CHANNELS, matched case-insensitively, is shown at first; other
                        // categories appear when picked in the menu row.
                        if (entry.getKey().equalsIgnoreCase("CHANNELS")) {
                            currentResults = entry.getValue();
                            for (AssetVod item : entry.getValue()) {
                                item.setContentSize(DashboardElement.ContentSize.LARGE);
                                resultsRow.add(item);
                            }
                            resultsAdapter.add(1, new PlaybackRowPresenter(resultsRow));
                        }
                    }
                }
            }
        }
    };
    /**
     * Hides the loading overlay and replaces the suggestion list with at most the first five
     * strings, one single-item row per string.
     */
    private Observer<List<String>> suggestionsObserver = new Observer<List<String>>() {
        @Override
        public void onChanged(List<String> searchSuggestions) {
            setLoading(false);
            suggestionsAdapter.clear();
            if (searchSuggestions != null) {
                if (searchSuggestions.size() > 0) {
                    if (searchSuggestions.size() > 5)
                        searchSuggestions = searchSuggestions.subList(0, 5);
                    for (String suggestion : searchSuggestions) {
                        ArrayObjectAdapter row = new ArrayObjectAdapter(new StringPresenter(getContext()));
                        row.add(suggestion);
                        // indexOf returns the first match, so with input a, b, a the second a is
                        // inserted at index 0, ahead of the first.
                        suggestionsAdapter.add(searchSuggestions.indexOf(suggestion), new PlaybackRowPresenter(row));
                    }
                }
            }
        }
    };
    /**
     * Menu row most recently built from resultsByCategory; the results observer places it at index
     * 0.
     */
    private PlaybackRowPresenter suggestionRow;

    public SearchFragment() {
        // Runs before the fragment is attached, so CardPresenter gets whatever getContext returns
        // at that point.
        this.cardPresenter = new ArrayObjectAdapter(new CardPresenter(getContext()));
        this.resultsPending = false;
        this.finishedSourceCount = 0;
    }

    /**
     * Only IME_ACTION_DONE is consumed; returning false leaves other actions to the default
     * handling.
     */
    private boolean onSearchEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitQuery(searchBar.getText().toString());
            return true;
        } else
            return false;
    }

    /**
     * Empty, null and the literal "nil" leave searchTerm unchanged.
     */
    private void setSearchTerm(String query) {
        if (!TextUtils.isEmpty(query) && !query.equals("nil"))
            searchTerm = query;
    }

    /**
     * readSearchTypeFromIntent looks up the same key, but in the host activity's intent extras.
     */
    public static SearchFragment newInstance(String type) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Casts the context to MainActivity, which shows a grid of the given items under the
     * VerticalGridFragment tag.
     */
    private void showResultsGrid(List<AssetVod> list) {
        ((MainActivity) getContext()).showFragment(CarouselGridFragment.newSearchInstance(list), "VerticalGridFragment");
    }

    /**
     * Builds a card row whose presenter activates each card, sizes the info area for search and
     * writes the start time of an item's EPG event.
     */
    private ArrayObjectAdapter createResultsRow() {
        return new ArrayObjectAdapter(new CardPresenter(getContext()) {
            @Override
            public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
                super.onBindViewHolder(viewHolder, item);
                // Set on every bind as well as on creation of the holder.
                viewHolder.view.setActivated(true);

                View view = viewHolder.view;
                if (view instanceof ImageCardView) {
                    ImageCardView v = (ImageCardView) view;

                    View infoField = v.findViewById(R.id.info_field);

                    if (infoField != null) {
                        ViewGroup.LayoutParams infoFieldParams = infoField.getLayoutParams();
                        if (infoFieldParams != null) {
                            // Default info height, kept when the item has no EPG event.
                            infoFieldParams.height = getResources().getDimensionPixelSize(R.dimen.search_card_info_height);
                            infoField.setLayoutParams(infoFieldParams);
                        }
                    }

                    View dateTextView = v.findViewWithTag("date_text_view");
                    if (dateTextView != null && dateTextView instanceof TextView) {
                        TextView dateTextView2 = (TextView) dateTextView;
                        // Clears any date left from the item previously bound to this card.
                        dateTextView2.setText("");
                    }

                    if (item instanceof AssetVod) {
                        AssetVod asset = (AssetVod) item;
                        EpgEvent epgEvent = asset.getEpgEvent();
                        if (epgEvent != null) {
                            // The pattern gives day of month, short month name, then 24-hour hour
                            // and minute.
                            CharSequence startDate = DateFormat.format("dd MMM HH:mm", new DateTime(epgEvent.getStartTime()).toDate()).toString();
                            Context context = requireContext();

                            if (context != null) {
                                TextView startDateView = (TextView) v.findViewWithTag("date_text_view");
                                if (startDateView == null) {
                                    // the new view is only given the text, it is not added to the card
                                    startDateView = new TextView(context);

                                    if (infoField != null && infoField instanceof RelativeLayout) {
                                        ViewGroup.LayoutParams infoFieldParams = infoField.getLayoutParams();
                                        if (infoFieldParams != null) {
                                            // Taller info area to make room for the date line.
                                            infoFieldParams.height = getResources().getDimensionPixelSize(R.dimen.search_card_info_height_with_start_date);
                                            infoField.setLayoutParams(infoFieldParams);
                                        }

                                        RelativeLayout infoFieldRL = (RelativeLayout) infoField;
                                        RelativeLayout.LayoutParams tparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        tparams.addRule(RelativeLayout.BELOW, R.id.title_text);
                                        startDateView.setText(startDate);
                                    }
                                }
                                // Runs whether the date view was found by tag or just created.
                                startDateView.setText(startDate);
                            }
                        }
                    }
                }
            }

            @Override
            public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
                Presenter.ViewHolder viewHolder = super.onCreateViewHolder(parent);
                // Cards start activated as soon as their holder is created.
                viewHolder.view.setActivated(true);

                return viewHolder;
            }
        });
    }

    /**
     * When the chosen menu has no video items, row 1 becomes a no-results row; replace needs an
     * item already at index 1.
     */
    private void handleEmptyMenu(SearchMenu menu) {
        if (menu.getVideoItemSize() == 0) {
            resultsPending = false;
            HeaderItem header = new HeaderItem(getString(R.string.no_search_results, searchTerm));
            resultsAdapter.replace(1, new PlaybackRowPresenter(header, cardPresenter));
        }
    }

    /**
     * When present, the search_type extra overwrites searchTerm; called from onCreate, before any
     * query.
     */
    private void readSearchTypeFromIntent() {
        Bundle arguments = getActivity().getIntent().getExtras();
        if (arguments != null && arguments.containsKey("search_type"))
            searchTerm = arguments.getString("search_type");
    }

    /**
     * A result with a null type is stored under the empty-string key, and a repeated type replaces
     * the earlier list for that key.
     */
    private PlaybackRowPresenter buildSuggestionRow(SearchResult searchResults, List videos) {
        String type = "";
        if (searchResults.getType() != null)
            type = searchResults.getType().name();
        resultsByCategory.put(type, searchResults.getItems());

        List<SearchMenu> menuList = SearchMenu.buildMenus(resultsByCategory);

        SearchMenuPresenter presenter = new SearchMenuPresenter(getContext());
        presenter.setOnItemSelectedListener(menuSelectionListener);

        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(presenter);

        for (SearchMenu menu : menuList)
            rowsAdapter.add(menu);

        return new PlaybackRowPresenter(rowsAdapter);
    }

    /**
     * True only when the item has a carousel element flagged as see-more; such an item opens the
     * full grid instead of the asset.
     */
    private boolean isChannel(AssetVod assetVod) {
        boolean isChannel = false;
        if (assetVod.getCarouselElement() != null)
            isChannel = assetVod.getCarouselElement().isSeeMore();
        return isChannel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used by the result click listener to open assets through MainActivity.
        mainContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners come first because the presenters take them; menuSelectionListener must exist
        // before the results observer builds menu rows.
        resultClickListener = new ResultClickListener();
        suggestionClickListener = new SuggestionClickListener();
        menuSelectionListener = new MenuSelectionListener();
        CustomRowPresenter resultsPresenter = new CustomRowPresenter();
        // Extra space above and below result rows comes from dimension resources.
        int topPadding = getResources().getDimensionPixelOffset(R.dimen.search_card_extra_space_top);
        int bottomPadding = getResources().getDimensionPixelOffset(R.dimen.search_card_extra_space_bottom);
        resultsPresenter.setTopPadding(topPadding);
        resultsPresenter.setBottomPadding(bottomPadding);
        resultsPresenter.setItemBridge(resultClickListener);
        resultsAdapter = new ArrayObjectAdapter(resultsPresenter);
        CustomRowPresenter suggestionPresenter = new CustomRowPresenter();
        suggestionPresenter.setItemBridge(suggestionClickListener);
        suggestionsAdapter = new ArrayObjectAdapter(suggestionPresenter);
        resultsByCategory = new HashMap();
        readSearchTypeFromIntent();
    }

    /**
     * Shows the loading overlay, which the suggestions observer hides again; searchTerm ends up as
     * the raw query, even when empty, because the direct assignment follows setSearchTerm.
     */
    public boolean search(String query) {
        searchViewModel.clearResults();
        resultsByCategory.clear();
        searchViewModel.loadSuggestions(query);
        setSearchTerm(query);
        searchTerm = query;
        setLoading(true);
        // Chained assignment resets both the page and the no-results counter to 0 for the new
        // query.
        currentPage = finishedSourceCount = 0;
        searchViewModel.search(searchTerm, currentPage);
        return true;
    }

    /**
     * Only records the term; searching itself is started by the text watcher on each edit.
     */
    public boolean submitQuery(String query) {
        setSearchTerm(query);
        return true;
    }

    public void clearSearch() {

    }

    public void showSearchBar() {
        searchBar.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_search_tv, container, false);

        // Binds the annotated view fields; the returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Sets remote-control focus moves between the result grid, suggestions, keyboard and
        // search bar.
        resultsGridWrapper.setNextFocusUp(R.id.suggestions);
        suggestionsWrapper.setNextFocusRight(R.id.kb);
        suggestionsWrapper.setNextFocusDown(R.id.resultsGrid);
        suggestionsWrapper.setNextFocusUp(R.id.search_bar);

        ArrayList<View> fields = new ArrayList<>();
        fields.add(searchBar);
        // The keyboard types into searchBar; onKeyboardKey has an empty body, so key presses reach
        // the fragment through the text watcher.
        keyboard.attachFields(searchBar, fields, SearchFragment::onKeyboardKey);
        keyboard.hideNavButtons();

        searchBar.addTextChangedListener(new TextWatcher() {
            // Every edit, including setText from a suggestion click, starts a new search with the
            // full text.
            public void afterTextChanged(Editable s) {
                search(searchBar.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        searchBar.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onSearchEditorAction(v, actionId, event));
        searchBarWraopper.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Each grid gets its own bridge over an adapter built in onCreate, so the observers'
        // changes to those adapters show up in the grids.
        ItemBridgeAdapter adapterBridget = new ItemBridgeAdapter(resultsAdapter);

        resultsGrid.setAdapter(adapterBridget);
        adapterBridget = new ItemBridgeAdapter(suggestionsAdapter);
        suggestions.setAdapter(adapterBridget);

        return view;
    }

    /**
     * The null checks cover calls made before binding or after unbinding, when the bound fields
     * are null.
     */
    public void setLoading(boolean loading) {
        if (progressBar != null)
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (dimmedOverlay != null)
            dimmedOverlay.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private static void onKeyboardKey(View view) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views; a second unbind call throws IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    /**
     * On each resume the host is cast to MainActivity and told TAG.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).onFragmentChanged(TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers use the fragment as lifecycle owner, so they get updates only while it is at
        // least started.
        searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

        searchViewModel.getSearchResults().observe(this, channelsObserver);
        searchViewModel.getSuggestions().observe(this, suggestionsObserver);
        searchViewModel.getNoResults().observe(this, progressObserver);
    }

    /**
     * True only while the adapter has rows and resultsPending has not been cleared by a no-results
     * row.
     */
    public boolean hasResults() {
        return resultsAdapter.size() > 0 && resultsPending;
    }

    private final class ResultClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {

            if (item instanceof AssetVod) {
                AssetVod assetVod = (AssetVod) item;
                if (isChannel(assetVod)) {
                    // Copies currentResults and drops its last item before opening the grid; an
                    // empty list makes remove throw for index -1.
                    List<AssetVod> results = new ArrayList<>(currentResults);
                    results.remove(results.size() - 1);
                    showResultsGrid(results);
                } else
                    ((MainActivity) mainContext).openAsset(assetVod, null);
            }
        }
    }

    private final class SuggestionClickListener implements OnItemViewClickedListener {
        public SuggestionClickListener() {
        }

        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder,
                Object item,
                RowPresenter.ViewHolder rowViewHolder,
                Row row) {

            Log.d(TAG, "SuggestionClickedListener onItemClicked");

            // Only String items, the suggestion texts, are handled.
            if (item != null && item instanceof String) {
                searchBar.setText((String) item);
                // Puts the cursor after the inserted text.
                searchBar.setSelection(searchBar.getText().length());
                search((String) item);
            }
        }
    }

    /**
     * Rebuilds row 1 with the cards of the category whose key matches the chosen menu title,
     * ignoring case.
     */
    private final class MenuSelectionListener implements SearchMenuPresenter.OnItemSelectedListener {

        @Override
        public void onItemSelected(Object item) {
            // Adapter changes while a RecyclerView computes its layout raise an
            // IllegalStateException, so the selection is dropped then.
            if (resultsGrid != null && resultsGrid.isComputingLayout())
                return;

            // Needs the menu row plus a results row to act on.
            if (resultsAdapter != null && resultsAdapter.size() <= 1)
                return;

            ArrayObjectAdapter rowsAdapter = createResultsRow();
            if (item != null && item instanceof SearchMenu) {
                for (Map.Entry<String, List<AssetVod>> entry : resultsByCategory.entrySet()) {
                    if (((SearchMenu) item).title.equalsIgnoreCase(entry.getKey())) {
                        currentResults = entry.getValue();
                        for (AssetVod vod : entry.getValue()) {
                            vod.setContentSize(DashboardElement.ContentSize.LARGE);
                            rowsAdapter.add(vod);
                        }
                    }
                    // Runs once per map entry, each time wrapping the same rowsAdapter, so row 1
                    // ends up showing the matched category's cards whatever the entry order.
                    if (resultsAdapter.size() == 1)
                        resultsAdapter.add(1, new PlaybackRowPresenter(rowsAdapter));
                    else
                        resultsAdapter.replace(1, new PlaybackRowPresenter(rowsAdapter));
                }
                // Runs after row 1 is set, so an empty category ends with the no-results row in
                // its place.
                handleEmptyMenu((SearchMenu) item);
            }
        }
    }
}
