/*
 * Shows a leanback browse screen for creating or editing a favorite channel list, in three rows:
 * menu actions, the list's own channels, and all available channels. newInstance packs the list's
 * id, name and comma-joined channel ids into the arguments; onActivityCreated parses them into a
 * FavoriteChannelList for FavoritesViewModel, then observes the view model's selected, available
 * and current channel LiveData and rebuilds the rows whenever they change. Clicking a channel
 * outside the all-channels row picks it as the current channel, and moving focus along the same
 * row then moves the picked item to the focused index. Clicking in the all-channels row toggles
 * the channel's membership instead, and saving reads the ids back from the favorites row in
 * display order.
 */
package com.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;

import bus.AppComponent;
import app.helpers.DialogHelper;
import app.helpers.SessionStoreBinder;
import app.tv.presenters.CustomRowPresenter;
import app.tv.presenters.FavoriteChannelRowPresenter;
import app.tv.presenters.FavoriteMenuPresenter;
import app.viewmodel.FavoritesViewModel;

import com.syvitra.epg.EpgController;
import com.model.FavoriteChannelList;
import com.model.epg.Channel;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.obrora.PlaybackRowPresenter;

import java.util.ArrayList;

public class AddUpdateFavoriteChannelsFragment extends androidx.leanback.app.BrowseSupportFragment implements FavoriteMenuPresenter.Callback {
    public static String TAG = "AddUpdateFavoriteChannelsBrowseFragment";

    /**
     * Rebuilt by each show method; row index 0 holds the actions, 1 the favorites and 2 all
     * channels, which is what the getSelectedPosition checks against 1 and 2 rely on.
     */
    private ArrayObjectAdapter rowsAdapter;
    private PlaybackRowPresenter favoriteRow;
    /**
     * Built once and reused across rebuilds, so the hasEditAction and hasExitAction values seen at
     * the first build decide which menu items appear.
     */
    private PlaybackRowPresenter actionRow;
    private FavoriteMenuPresenter listPresenter;
    /**
     * showFavoriteRows creates it empty when absent, and each showAllChannelRows call replaces it
     * with a row holding the full channel list.
     */
    private PlaybackRowPresenter allChannelsRow;
    private  FavoriteChannelRowPresenter allChannelsAdapter;
    private FavoriteChannelRowPresenter favoriteAdapter;



    /**
     * onCreate forces both flags to true, so the action row holds items 0 (edit), 1 (save) and 2
     * (delete).
     */
    protected boolean hasExitAction;
    protected boolean hasEditAction = true;

    protected EpgController epgManager;

    protected FavoriteChannelList favoriteList;
    /**
     * Taken from the LIST_NAME argument only when an existing list is edited, and otherwise set by
     * onNameChanged; onSave rejects a null or empty value.
     */
    private String listName;
    private FavoritesViewModel viewModel;
    /**
     * Handed to both channel row presenters; each value posted to it is passed to the view model's
     * toggleChannel through onChannelSelected.
     */
    private androidx.lifecycle.MutableLiveData<Channel> channelLiveData;
    /**
     * The channel picked for moving, copied from the view model's current channel by
     * onChannelChanged; null means nothing is picked.
     */
    private Channel currentChannel;
    /**
     * False while a move is in progress, which blocks further moves until selectRowPosition runs
     * 300 ms after the move.
     */
    private boolean selectionEnabled = true;

    /**
     * Runs 10 ms after each selection: if focus has reached the all-channels row while a channel
     * is picked, the picked channel goes to toggleChannel, the pick is cleared and focus returns
     * to the favorites row.
     */
    private void resetSelectionState() {
        if (getSelectedPosition() == 2) {
            if (currentChannel != null) {
                viewModel.toggleChannel(currentChannel);
                viewModel.getCurrentChannel().setValue(null);
                setSelectedPosition(1);
            }
        }
    }

    /**
     * Assumes the row holder is a ListRowPresenter.ViewHolder, and also re-enables moves.
     */
    private void selectRowPosition(RowPresenter.ViewHolder rowViewHolder, int position) {
        ListRowPresenter.ViewHolder lvh = (ListRowPresenter.ViewHolder) rowViewHolder;
        lvh.getGridView().setSelectedPosition(position);
        selectionEnabled = true;
    }

    /**
     * Keys are omitted when the id or name is null, and LIST_CHANNEL_IDS is omitted for a null or
     * empty list; ids 4, 9 and 12 become 4,9,12, the form onActivityCreated splits again.
     */
    public static Fragment newInstance(FavoriteChannelList channelList) {
        Bundle args = new Bundle();

        Fragment fragment = new AddUpdateFavoriteChannelsFragment();
        if (channelList.getId() != null) {
            args.putString("LIST_ID", channelList.getId());
        }

        if (channelList.getName() != null) {
            args.putString("LIST_NAME", channelList.getName());
        }

        if (channelList.getChannelIds() != null && channelList.getChannelIds().size() > 0) {

            String values = "";

            for (int id : channelList.getChannelIds()) {
                int idx = channelList.getChannelIds().indexOf(id);

                // The first id starts the string without a leading comma.
                if (values.isEmpty()) {
                    values = values + id;
                } else {

                    values = values + "," + id;
                }

            }

            args.putString("LIST_CHANNEL_IDS", values);
        }

        fragment.setArguments(args);

        return fragment;
    }

    private void setupListeners() {
        // Listen for item selection events
        setOnItemViewSelectedListener((itemViewHolder, item, rowViewHolder, row) ->
                handleItemSelected(itemViewHolder, item, rowViewHolder, row));

        // Listen for item click events
        setOnItemViewClickedListener((itemViewHolder, item, rowViewHolder, row) ->
                handleItemClicked(itemViewHolder, item, rowViewHolder, row));
    }

    private void openChannelListsAfterDelete() {
        ((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    /**
     * Deletion runs in the view model; navigation to the lists screen happens only when the view
     * model invokes the callback.
     */
    private void onDeleteConfirmed(DialogInterface dialog, int which) {

        viewModel.deleteFavorites(() -> {
            openChannelListsAfterDelete();
        });
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {

        dialog.dismiss();
    }

    private void onChannelSelected(Channel value) {
        // Add to the selected channel list
        viewModel.toggleChannel(value);
    }

    /**
     * Builds a new row adapter with the given channels as the favorites row, reusing the action
     * row and, once it exists, the all-channels row with whatever content it already holds.
     */
    private void showFavoriteRows(Channel channels[]) {

        rowsAdapter = new ArrayObjectAdapter(new CustomRowPresenter());

        if (listPresenter == null) {
            listPresenter = new FavoriteMenuPresenter(requireContext(), this);
        }

        if (actionRow == null) {
            ArrayObjectAdapter actionsAdapter = new ArrayObjectAdapter(listPresenter);
            if (hasEditAction) {
                actionsAdapter.add(0);
            }
            actionsAdapter.add(1);
            if (hasExitAction) {
                actionsAdapter.add(2);
            }

            actionRow = new PlaybackRowPresenter(actionsAdapter);
        }

        rowsAdapter.add(actionRow);

        // Init selected favorite channels
        HeaderItem gridHeader2 = new HeaderItem(1, defaultListName());

        // A new favoriteAdapter replaces the previous one on each rebuild, so onChannelChanged
        // marks the selection on the adapter of the latest favorites row.
        favoriteAdapter = new FavoriteChannelRowPresenter(requireContext(), viewModel.getCurrentChannel(), channelLiveData,false);
        ArrayObjectAdapter listRowAdapter2 = new ArrayObjectAdapter(favoriteAdapter);

        for (Channel f : channels) {
            listRowAdapter2.add(f);
        }
        favoriteRow = new PlaybackRowPresenter(gridHeader2, listRowAdapter2);
        favoriteRow.setSpeed(1);
        rowsAdapter.add(favoriteRow);

        // Add the all channels row
        if (allChannelsRow == null) {
            // Created without channels, and only if no all-channels row exists yet; its channels
            // come from showAllChannelRows.
            HeaderItem gridHeader = new HeaderItem(2, getString(R.string.all_channels));
            allChannelsAdapter = new FavoriteChannelRowPresenter(requireContext(), viewModel.getCurrentChannel(), channelLiveData, true);
            allChannelsRow = new PlaybackRowPresenter (gridHeader, new ArrayObjectAdapter(allChannelsAdapter));
        }

        allChannelsRow.setSpeed(3);
        rowsAdapter.add(allChannelsRow);

        // Replacing the adapter redraws all three rows.
        setAdapter(rowsAdapter);
    }

    /**
     * Counterpart of showFavoriteRows for the available channels: this row is rebuilt from the
     * given channels, while an existing favorites row is reused as is, or created empty when none
     * exists.
     */
    private void showAllChannelRows(Channel channels[]) {


        rowsAdapter = new ArrayObjectAdapter(new CustomRowPresenter());

        if (listPresenter == null) {
            listPresenter = new FavoriteMenuPresenter(requireContext(), this);
        }

        if (actionRow == null) {
            ArrayObjectAdapter actionsAdapter = new ArrayObjectAdapter(listPresenter);
            if (hasEditAction) {
                actionsAdapter.add(0);
            }
            actionsAdapter.add(1);
            if (hasExitAction) {
                actionsAdapter.add(2);
            }
            actionRow = new PlaybackRowPresenter(actionsAdapter);
        }

        rowsAdapter.add(actionRow);

        // Add the favorite channels to the display
        if (favoriteRow == null) {
            favoriteRow = new PlaybackRowPresenter(new HeaderItem(1, defaultListName()), new ArrayObjectAdapter(new FavoriteChannelRowPresenter(requireContext(), viewModel.getCurrentChannel(), channelLiveData,false)));
        }
        favoriteRow.setSpeed(1);
        rowsAdapter.add(favoriteRow);

        // Add the all channels row
        final HeaderItem gridHeader = new HeaderItem(2, getString(R.string.all_channels));
        allChannelsAdapter = new FavoriteChannelRowPresenter(requireContext(), viewModel.getCurrentChannel(), channelLiveData, true);
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(allChannelsAdapter);

        for (Channel c : channels) {
            listRowAdapter.add(c);
        }

        allChannelsRow = new PlaybackRowPresenter(gridHeader, listRowAdapter);
        allChannelsRow.setSpeed(3);
        rowsAdapter.add(allChannelsRow);

        // Reload the rows
        setAdapter(rowsAdapter);
    }

    /**
     * Receives the view model's current channel, which is null when a pick is cleared; only the
     * favorites row is told to rebind its items so they can show the new selection.
     */
    private void onChannelChanged(Channel value) {
        // Mark the channel as selected in both adapters
        allChannelsAdapter.setSelectedChannel(value);
        favoriteAdapter.setSelectedChannel(value);
        currentChannel = value;

        // Notify the rows of the data change
        ((ArrayObjectAdapter) favoriteRow.getAdapter()).notifyArrayItemRangeChanged(0, favoriteRow.getAdapter().size());
    }

    /**
     * Moves the item at once, then after 300 ms selects its new position and re-enables moves.
     */
    private void moveItemAndSelect(ArrayObjectAdapter adapter, int fromPosition, int toPosition, RowPresenter.ViewHolder rowViewHolder) {
        adapter.move(fromPosition, toPosition);
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectRowPosition(rowViewHolder, toPosition);
            }
        }, 300);
    }

    private void openChannelListsAfterSave() {
        ((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    /**
     * When a channel is picked and focus moves to another item in the same row, the picked item is
     * moved to the focused index.
     */
    private void handleItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {

        // Scheduled for every selection, action items included, before the type check below.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                resetSelectionState();
            }
        }, 10);

        if (!(itemViewHolder instanceof FavoriteChannelRowPresenter.FavoriteChannelViewHolder)) {
            // We only make changes when the item view is channel view holder
            return;
        }

        FavoriteChannelRowPresenter.FavoriteChannelViewHolder vh = (FavoriteChannelRowPresenter.FavoriteChannelViewHolder) itemViewHolder;
        Channel selectedChannel = (Channel) item;

        ListRow listRow = (ListRow) row;
        ArrayObjectAdapter listAdapter = (ArrayObjectAdapter) listRow.getAdapter();

        // Check if the selected channel id differs from the
        // current selected channel. If so then keep track of the
        // source and destination for the movement
        if (currentChannel != null && !new Integer(currentChannel.getId()).equals(vh.channelListLayout.getTag())) {
            // Find the index of the previous item and the new item
            if (listAdapter != null) {
                // indexOf returns -1 when the picked channel is not in the focused row, and that
                // blocks the move below.
                int currentIndex = listAdapter.indexOf(currentChannel);
                int selectedIndex = listAdapter.indexOf(selectedChannel);

                // Move only when both items are found and differ
                if (selectionEnabled && (currentIndex >= 0 && selectedIndex >= 0) && (currentIndex != selectedIndex)) {
                    FavoriteChannelRowPresenter vp = (FavoriteChannelRowPresenter) listAdapter.getPresenter(item);

                    // Block any other selection
                    selectionEnabled = false;

                    // Moving forward, for example with the current channel at index 2 and the
                    // focused item at 5: grid selection is first set back to 2, then the item
                    // moves from 2 to 5 and is selected there 300 ms later.
                    if (selectedIndex > currentIndex) {
                        ListRowPresenter.ViewHolder lvh = (ListRowPresenter.ViewHolder) rowViewHolder;
                        lvh.getGridView().setSelectedPosition(currentIndex, 1);
                    }

                    // The move itself is also deferred by 10 ms.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            moveItemAndSelect(listAdapter, currentIndex, selectedIndex, rowViewHolder);
                        }
                    }, 10);
                }
            }
        }
    }

    /**
     * Clicking the picked channel again clears the pick; clicking another channel toggles it when
     * the all-channels row (position 2) is selected and otherwise picks it, after which focus
     * returns to the favorites row. Menu items are dispatched by their integer value.
     */
    private void handleItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, androidx.leanback.widget.Row row) {

        if (item instanceof Channel) {
            // Toggle the selected item. If the item is the current
            // channel then clear the selection
            Channel value = (Channel) item;
            if (currentChannel != null && currentChannel.getId() == value.getId()) {
                viewModel.getCurrentChannel().setValue(null);
            } else {

                if (getSelectedPosition() == 2) {
                    viewModel.toggleChannel(value);
                } else {
                    viewModel.getCurrentChannel().setValue(value);
                }
            }

            // Set the mode back to normal
            if (getSelectedPosition() != 1) {
                setSelectedPosition(1);
            }


        } else if (itemViewHolder instanceof FavoriteMenuPresenter.MenuViewHolder) {
            Integer value = (Integer) item;

            if (value == 0) {
                // Edit
                ((FavoriteMenuPresenter.MenuViewHolder) itemViewHolder).nameView.requestFocus();
            } else if (value == 1) {
                // Save
                onSave();
            } else if (value == 2) {
                // Delete
                onDelete();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Make sure that headers don't show
        setTitle(getContext().getResources().getString(R.string.fragment_add_channel_list_edit));
        setHeadersState(HEADERS_DISABLED);

        // Inject dependencies
        AppComponent.getInstance().inject(this);

        // Overrides the field defaults so the action row also includes the delete item (2),
        // alongside edit and save.
        hasExitAction = true;
        hasEditAction = true;
    }

    /**
     * Gives the menu presenter the current list name through its Callback.
     */
    @Override
    public String getName() {
        return listName;
    }

    @Override
    public void onDelete() {

        DialogHelper.showTwoButtonDialog(requireActivity(),
                true,
                R.string.dialog_favorite_list_delete,
                R.string.dialog_favorite_list_exit_subtitle,
                R.string.yes,
                (dialog, which) -> onDeleteConfirmed(dialog, which),
                R.string.dialog_premium_content_button_cancel,
                (dialog, which) -> onDeleteCancelled(dialog, which));
    }

    /**
     * The ids and the name are handed to the view model before saveFavorites, and navigation
     * happens only when the view model invokes the save callback.
     */
    @Override
    public void onSave() {

        // Save the name
        if (listName == null || listName.length() == 0) {

            // Nothing is saved and the screen stays open.
            SessionStoreBinder.showMessage(requireContext(), getString(R.string.channel_list_name_can_not_be_empty));
        } else {
            viewModel.setSelectedIds(getChannelIds());
            viewModel.renameFavorites(listName);
            viewModel.saveFavorites(() -> {
                openChannelListsAfterSave();
            });
        }
    }

    protected String defaultListName() {
        return getString(R.string.my_channel_list);
    }

    /**
     * Reads the ids in the favorites row's display order, so moves made by handleItemSelected are
     * kept; favoriteRow must already have been built by one of the show methods.
     */
    public ArrayList<Integer> getChannelIds() {
        ArrayList<Integer> channelIds = new ArrayList<>();

        for (int i = 0; i < favoriteRow.getAdapter().size(); i++) {
            channelIds.add(((Channel) favoriteRow.getAdapter().get(i)).getId());
        }

        return channelIds;
    }

    /**
     * Called by the menu presenter as the name is edited; for a new list this is the only source
     * of the name.
     */
    @Override
    public void onNameChanged(String name) {
        listName = name;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initialize the view model
        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(FavoritesViewModel.class);

        // Created before the observers below are registered, because both show methods pass it to
        // the row presenters.
        channelLiveData = new androidx.lifecycle.MutableLiveData<>();
        channelLiveData.observe(this, (c) -> {
            // Toggle the channel in the view model
            onChannelSelected(c);
        });

        // Parse all variables from the arguments
        ArrayList<Integer> channelIds = new ArrayList<Integer>();
        String id = null;
        String name = null;

        Bundle args = getArguments();
        if (args != null) {
            id = args.getString("LIST_ID");
            name = args.getString("LIST_NAME");

            String channelIdsValue = args.getString("LIST_CHANNEL_IDS");

            if (channelIdsValue != null) {
                // Each comma-separated token must parse as an integer, or new Integer throws
                // NumberFormatException.
                String[] rawValues = channelIdsValue.split(",");
                if (rawValues != null) {
                    for (String value : rawValues) {
                        channelIds.add(new Integer(value));
                    }
                }
            }
        }

        // A non-empty id means an existing list is being edited, and it also sets listName;
        // otherwise a new list with a null id is handed to setOriginalFavorites.
        if (id != null && id.length() > 0) {
            listName = name;
            favoriteList = new FavoriteChannelList(id, name, channelIds);
            viewModel.setEditedFavorites(favoriteList);
        } else {
            favoriteList = new FavoriteChannelList(null, name, channelIds);
            viewModel.setOriginalFavorites(favoriteList);
        }

        // Listen for selected channel lists
        viewModel.getSelectedChannels().observe(this, (allChannels) -> {
            // Build the rows from the selected channels
            showFavoriteRows(allChannels);
        });

        // Listen for all channel lists
        viewModel.getAvailableChannels().observe(this, (allChannels) -> {
            // Build the rows from all available channels
            showAllChannelRows(allChannels);
        });

        // onChannelChanged uses both channel adapters, so it expects both rows to have been built.
        viewModel.getCurrentChannel().observe(this, (c) -> onChannelChanged(c));

        setupListeners();
    }
}
