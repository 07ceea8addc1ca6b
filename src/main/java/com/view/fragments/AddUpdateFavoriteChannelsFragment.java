package com.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.a0_2;
import androidx.leanback.widget.d_2;
import androidx.leanback.widget.g1_2;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.x0_2;

import bus.AppComponent;
import app.helpers.DialogHelper;
import app.helpers.SessionStoreBinder;
import app.tv.presenters.CustomRowPresenter;
import app.tv.presenters.FavoriteChannelPresenter2;
import app.tv.presenters.FavoriteMenuPresenter;
import app.viewmodel.FavoritesViewModel;

import com.syvitra.epg.EpgController;
import com.model.FavoriteChannelList;
import com.model.epg.Channel;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;
import com.obrora.PlaybackRowPresenter;

import java.util.ArrayList;

public class AddUpdateFavoriteChannelsFragment extends androidx.leanback.app.f_2 implements FavoriteMenuPresenter.Callback {
    public static String TAG = "AddUpdateFavoriteChannelsBrowseFragment";

    private d_2 rowsAdapter;
    private PlaybackRowPresenter favoriteRow;
    private PlaybackRowPresenter actionRow;
    private FavoriteMenuPresenter listPresenter;
    private PlaybackRowPresenter allChannelsRow;
    private  FavoriteChannelPresenter2 allChannelsAdapter;
    private FavoriteChannelPresenter2 favoriteAdapter;



    protected boolean hasExitAction;
    protected boolean hasEditAction = true;

    protected EpgController epgManager;

    private FavoriteChannelList favoriteList;
    private String listName;
    private FavoritesViewModel viewModel;
    private androidx.lifecycle.o_2<Channel> channelLiveData;
    private Channel currentChannel;
    private boolean selectionEnabled = true;

    private void resetSelectionState() {
        if (u2() == 2) {
            if (currentChannel != null) {
                viewModel.toggleChannel(currentChannel);
                viewModel.getCurrentChannel().m(null);
                R2(1);
            }
        }
    }

    private void selectRowPosition(g1_2.b_2 rowViewHolder, int position) {
        k0_2.d_2 lvh = (k0_2.d_2) rowViewHolder;
        lvh.o().setSelectedPosition(position);
        selectionEnabled = true;
    }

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

                if (idx == 0) {
                    values = values + id;
                } else {

                    values = values + "," + id;
                }

            }

            args.putString("LIST_CHANNEL_IDS", values);
        }

        fragment.L1(args);

        return fragment;
    }

    private void setupListeners() {
        // Listen for item selection events
        P2((itemViewHolder, item, rowViewHolder, row) ->
                handleItemSelected(itemViewHolder, item, rowViewHolder, row));

        // Listen for item click events
        O2((itemViewHolder, item, rowViewHolder, row) ->
                handleItemClicked(itemViewHolder, item, rowViewHolder, row));
    }

    private void openChannelListsAfterDelete() {
        ((MainActivity) w()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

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

    private void showFavoriteRows(Channel channels[]) {

        rowsAdapter = new d_2(new CustomRowPresenter());

        if (listPresenter == null) {
            listPresenter = new FavoriteMenuPresenter(D1(), this);
        }

        if (actionRow == null) {
            d_2 actionsAdapter = new d_2(listPresenter);
            if (hasEditAction) {
                actionsAdapter.r(0);
            }
            actionsAdapter.r(1);
            if (hasExitAction) {
                actionsAdapter.r(2);
            }

            actionRow = new PlaybackRowPresenter(actionsAdapter);
        }

        rowsAdapter.r(actionRow);

        // Init selected favorite channels
        a0_2 gridHeader2 = new a0_2(1, defaultListName());

        favoriteAdapter = new FavoriteChannelPresenter2(D1(), viewModel.getCurrentChannel(), channelLiveData,false);
        d_2 listRowAdapter2 = new d_2(favoriteAdapter);

        for (Channel f : channels) {
            listRowAdapter2.r(f);
        }
        favoriteRow = new PlaybackRowPresenter(gridHeader2, listRowAdapter2);
        favoriteRow.setSpeed(1);
        rowsAdapter.r(favoriteRow);

        // Add the all channels row
        if (allChannelsRow == null) {
            a0_2 gridHeader = new a0_2(2, d0(R.string.all_channels));
            allChannelsRow = new PlaybackRowPresenter (gridHeader, new d_2(new FavoriteChannelPresenter2(D1(), viewModel.getCurrentChannel(), channelLiveData, true)));
        }

        allChannelsRow.setSpeed(3);
        rowsAdapter.r(allChannelsRow);

        G2(rowsAdapter);
    }

    private void showAllChannelRows(Channel channels[]) {


        rowsAdapter = new d_2(new CustomRowPresenter());

        if (listPresenter == null) {
            listPresenter = new FavoriteMenuPresenter(D1(), this);
        }

        if (actionRow == null) {
            d_2 actionsAdapter = new d_2(listPresenter);
            if (hasEditAction) {
                actionsAdapter.r(0);
            }
            actionsAdapter.r(1);
            if (hasExitAction) {
                actionsAdapter.r(2);
            }
            actionRow = new PlaybackRowPresenter(actionsAdapter);
        }

        rowsAdapter.r(actionRow);

        // Add the favorite channels to the display
        if (favoriteRow == null) {
            favoriteRow = new PlaybackRowPresenter(new a0_2(1, defaultListName()), new d_2(new FavoriteChannelPresenter2(D1(), viewModel.getCurrentChannel(), channelLiveData,false)));
        }
        favoriteRow.setSpeed(1);
        rowsAdapter.r(favoriteRow);

        // Add the all channels row
        final a0_2 gridHeader = new a0_2(2, d0(R.string.all_channels));
        allChannelsAdapter = new FavoriteChannelPresenter2(D1(), viewModel.getCurrentChannel(), channelLiveData, true);
        d_2 listRowAdapter = new d_2(allChannelsAdapter);

        for (Channel c : channels) {
            listRowAdapter.r(c);
        }

        allChannelsRow = new PlaybackRowPresenter(gridHeader, listRowAdapter);
        allChannelsRow.setSpeed(3);
        rowsAdapter.r(allChannelsRow);

        // Reload the rows
        G2(rowsAdapter);
    }

    private void onChannelChanged(Channel value) {
        // Mark the channel as selected in both adapters
        allChannelsAdapter.setSelectedChannel(value);
        favoriteAdapter.setSelectedChannel(value);
        currentChannel = value;

        // Notify the rows of the data change
        favoriteRow.d().i(0, favoriteRow.d().o());
    }

    private void moveItemAndSelect(d_2 adapter, int fromPosition, int toPosition, g1_2.b_2 rowViewHolder) {
        adapter.v(fromPosition, toPosition);
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectRowPosition(rowViewHolder, toPosition);
            }
        }, 300);
    }

    private void openChannelListsAfterSave() {
        ((MainActivity) w()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
    }

    private void handleItemSelected(x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, androidx.leanback.widget.d1_2 row) {

        new Handler().postDelayed(new Runnable() {
            public void run() {
                resetSelectionState();
            }
        }, 10);

        if (!(itemViewHolder instanceof FavoriteChannelPresenter2.FavoriteChannelViewHolder)) {
            // We only make changes when the item view is channel view holder
            return;
        }

        FavoriteChannelPresenter2.FavoriteChannelViewHolder vh = (FavoriteChannelPresenter2.FavoriteChannelViewHolder) itemViewHolder;
        Channel selectedChannel = (Channel) item;

        j0_2 listRow = (j0_2) row;
        d_2 listAdapter = (d_2) listRow.d();

        // Check if the selected channel id differs from the
        // current selected channel. If so then keep track of the
        // source and destination for the movement
        if (currentChannel != null && vh.channelListLayout.getTag() != new Integer(currentChannel.getId())) {
            // Find the index of the previous item and the new item
            if (listAdapter != null) {
                int currentIndex = listAdapter.u(currentChannel);
                int selectedIndex = listAdapter.u(selectedChannel);

                // Move only when both items are found and differ
                if (selectionEnabled && (currentIndex >= 0 && selectedIndex >= 0) && (currentIndex != selectedIndex)) {
                    FavoriteChannelPresenter2 vp = (FavoriteChannelPresenter2) listAdapter.c(item);

                    // Block any other selection
                    selectionEnabled = false;

                    if (selectedIndex > currentIndex) {
                        k0_2.d_2 lvh = (k0_2.d_2) rowViewHolder;
                        lvh.o().H1(currentIndex, 1);
                    }

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            moveItemAndSelect(listAdapter, currentIndex, selectedIndex, rowViewHolder);
                        }
                    }, 10);
                }
            }
        }
    }

    private void handleItemClicked(x0_2.a_2 itemViewHolder, Object item, g1_2.b_2 rowViewHolder, androidx.leanback.widget.d1_2 row) {

        if (item instanceof Channel) {
            // Toggle the selected item. If the item is the current
            // channel then clear the selection
            Channel value = (Channel) item;
            if (currentChannel != null && currentChannel.getId() == value.getId()) {
                viewModel.getCurrentChannel().m(null);
            } else {

                if (u2() == 2) {
                    viewModel.toggleChannel(value);
                } else {
                    viewModel.getCurrentChannel().m(value);
                }
            }

            // Set the mode back to normal
            if (u2() != 1) {
                R2(1);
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
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);

        // Make sure that headers don't show
        c2(D().getResources().getString(R.string.fragment_add_channel_list_edit));
        K2(3);

        // Inject dependencies
        AppComponent.getInstance().inject(this);

        hasExitAction = true;
        hasEditAction = true;
    }

    @Override
    public String getName() {
        return listName;
    }

    @Override
    public void onDelete() {

        DialogHelper.showTwoButtonDialog(C1(),
                true,
                R.string.dialog_favorite_list_delete,
                R.string.dialog_favorite_list_exit_subtitle,
                R.string.yes,
                (dialog, which) -> onDeleteConfirmed(dialog, which),
                R.string.dialog_premium_content_button_cancel,
                (dialog, which) -> onDeleteCancelled(dialog, which));
    }

    @Override
    public void onSave() {

        // Save the name
        if (listName == null || listName.length() == 0) {

            SessionStoreBinder.showMessage(D1(), d0(R.string.channel_list_name_can_not_be_empty));
        } else {
            viewModel.setSelectedIds(getChannelIds());
            viewModel.renameFavorites(listName);
            viewModel.saveFavorites(() -> {
                openChannelListsAfterSave();
            });
        }
    }

    protected String defaultListName() {
        return d0(R.string.my_channel_list);
    }

    public ArrayList<Integer> getChannelIds() {
        ArrayList<Integer> channelIds = new ArrayList<>();

        for (int i = 0; i < favoriteRow.d().o(); i++) {
            channelIds.add(((Channel) favoriteRow.d().a(i)).getId());
        }

        return channelIds;
    }

    @Override
    public void onNameChanged(String name) {
        listName = name;
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);

        // Initialize the view model
        viewModel = androidx.lifecycle.x_2.a(this).a(FavoritesViewModel.class);

        channelLiveData = new androidx.lifecycle.o_2<>();
        channelLiveData.g(this, (c) -> {
            // Toggle the channel in the view model
            onChannelSelected(c);
        });

        // Parse all variables from the arguments
        ArrayList<Integer> channelIds = new ArrayList<Integer>();
        String id = null;
        String name = null;

        Bundle args = B();
        if (args != null) {
            id = args.getString("LIST_ID");
            name = args.getString("LIST_NAME");

            String channelIdsValue = args.getString("LIST_CHANNEL_IDS");

            if (channelIdsValue != null) {
                String[] rawValues = channelIdsValue.split(",");
                if (rawValues != null) {
                    for (String value : rawValues) {
                        channelIds.add(new Integer(value));
                    }
                }
            }
        }

        if (id != null && id.length() > 0) {
            listName = name;
            favoriteList = new FavoriteChannelList(id, name, channelIds);
            viewModel.setEditedFavorites(favoriteList);
        } else {
            favoriteList = new FavoriteChannelList(null, name, channelIds);
            viewModel.setOriginalFavorites(favoriteList);
        }

        // Listen for selected channel lists
        viewModel.getSelectedChannels().g(this, (allChannels) -> {
            // Build the rows from the selected channels
            showFavoriteRows(allChannels);
        });

        // Listen for all channel lists
        viewModel.getAvailableChannels().g(this, (allChannels) -> {
            // Build the rows from all available channels
            showAllChannelRows(allChannels);
        });

        viewModel.getCurrentChannel().g(this, (c) -> onChannelChanged(c));

        setupListeners();
    }
}
