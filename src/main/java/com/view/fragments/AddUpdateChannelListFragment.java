/*
 * Creates or edits a favorite channel list. It reads a list id, a name and comma-separated channel
 * ids from the arguments and seeds FavoritesViewModel with them. Two grids show the available
 * channels and the list's channels, and each grid's adapter is rebuilt whenever the model's
 * matching LiveData emits. A fragment-owned LiveData is shared with both adapters, and any channel
 * set on it is toggled in the model. Save needs a non-empty name, and both save and delete end on
 * the list-of-lists screen.
 */
package com.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import bus.AppComponent;

import com.model.FavoriteChannelList;
import com.model.epg.Channel;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

import java.util.ArrayList;

import app.tv.ui.FavoriteChannelAdapter;

import app.helpers.SessionStoreBinder;

import app.viewmodel.FavoritesViewModel;

public class AddUpdateChannelListFragment extends BaseFragment {

	@BindView(R.id.progress_bar) View loadingView;
	@BindView(R.id.channel_list_name) EditText channelListNameEditText;
	@BindView(R.id.all_channels) public VerticalGridView allChannels;
	@BindView(R.id.list_channels) public VerticalGridView listChannels;
	private Unbinder unbinder;
	private FavoriteChannelAdapter allChannelsAdapter;
	private FavoriteChannelAdapter listChannelsAdapter;
	private FavoritesViewModel channelListViewModel;
	/**
	 * Handed to both adapters; every value set on it is passed to toggleChannel.
	 */
	private MutableLiveData<Channel> selectedChannel;

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppComponent.getInstance().inject(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the bound views already exist when the observers below fill
		// them.
		channelListViewModel = ViewModelProviders.of(this).get(FavoritesViewModel.class);

		selectedChannel = new MutableLiveData<>();
		selectedChannel.observe(this, this::onChannelSaved);

		ArrayList<Integer> channelIds = new ArrayList<>();

		Bundle args = getArguments();
		String channelListId = null;
		String channelListName = null;
		if (args != null) {
			channelListId = args.getString("LIST_ID");
			channelListName = args.getString("LIST_NAME");
			String channelIdsString = args.getString("LIST_CHANNEL_IDS");
			if (channelIdsString != null) {
				// "3,17,42" yields [3, 17, 42]. An empty string splits into one empty element, and
				// new Integer rejects it with NumberFormatException.
				String[] channelIdArray = channelIdsString.split(",");
				if (channelIdArray != null) {
					for (String str : channelIdArray ) {
						channelIds.add(new Integer(str));
					}
				}
			}
		}
		// A non-empty id means an existing list is being edited. A null or "" id starts a new list
		// with a null id.
		if (channelListId != null && channelListId.length() > 0) {
			channelListViewModel.setEditedFavorites(new FavoriteChannelList(channelListId, channelListName, channelIds));
		} else {
			channelListViewModel.setOriginalFavorites(new FavoriteChannelList(null, channelListName, channelIds));
		}

		// The name field is prefilled only when a non-empty name was passed.
		if (channelListName != null && channelListName.length() > 0) {
			channelListNameEditText.setText(channelListName);
		}

		// Registered after seeding, so the first emissions reflect the arguments.
		channelListViewModel.getSelectedChannels().observe(this, this::updateListChannels);
		channelListViewModel.getAvailableChannels().observe(this, this::updateAllChannels);
		channelListViewModel.getCurrentChannel().observe(this, this::updateSelectedChannel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_add_update_channel_list, container, false);
		unbinder = ButterKnife.bind(this, view);
		applyViewSetup(view);

		return view;
	}

	@Override
	public void onDestroyView() {
		// Unbinding here matches the view's lifetime rather than the fragment's.
		unbinder.unbind();
		super.onDestroyView();
	}

	/**
	 * The cast requires the host to be MainActivity; any other host throws ClassCastException.
	 */
	private void navigateToChannelLists() {
		((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
	}

	private void onChannelSaved(Channel channel) {
		channelListViewModel.toggleChannel(channel);
	}

	private void updateListChannels(Channel[] channels) {
		// Reads the outgoing adapter's selection before replacing it and reapplies it afterwards,
		// so the highlight survives a rebuild. The local shadows the LiveData field, hence
		// this.selectedChannel below.
		Channel selectedChannel = null;
		if (listChannelsAdapter != null) {
			selectedChannel = listChannelsAdapter.getSelectedChannel();
		}
		listChannelsAdapter = new FavoriteChannelAdapter(requireContext(), channels,
			channelListViewModel.getCurrentChannel(), this.selectedChannel, false);
		listChannelsAdapter.setSelectedChannel(selectedChannel);

		listChannels.setAdapter(listChannelsAdapter);
	}

	private void updateAllChannels(Channel[] channels) {
		Channel selectedChannel = null;
		if (allChannelsAdapter != null) {
			selectedChannel = allChannelsAdapter.getSelectedChannel();
		}
		allChannelsAdapter = new FavoriteChannelAdapter(requireContext(), channels,
			channelListViewModel.getCurrentChannel(), this.selectedChannel, true);
		allChannelsAdapter.setSelectedChannel(selectedChannel);

		allChannels.setAdapter(allChannelsAdapter);
	}

	private void updateSelectedChannel(Channel channel) {
		// Both adapters must exist before the current-channel LiveData emits, because neither is
		// null-checked here.
		allChannelsAdapter.setSelectedChannel(channel);
		allChannelsAdapter.notifyDataSetChanged();
		listChannelsAdapter.setSelectedChannel(channel);
		listChannelsAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.save_button)
	public void saveClicked() {
		// The length is not trimmed, so a name of two spaces passes.
		if (channelListNameEditText.getText() != null &&
			channelListNameEditText.getText().toString() != null &&
			channelListNameEditText.getText().toString().length() != 0) {
			String channelListName = channelListNameEditText.getText().toString();

			// Renaming first means the saved list carries the typed name.
			channelListViewModel.renameFavorites(channelListName);
			channelListViewModel.saveFavorites(this::navigateBackAfterSave);
		} else {
			// With an empty name nothing is renamed or saved.
			SessionStoreBinder.showMessage(requireContext(), getString(R.string.channel_list_name_can_not_be_empty));
		}
	}

	@OnClick(R.id.delete_button)
	public void deleteClicked() {
		// Navigation runs as the model's callback after deletion.
		channelListViewModel.deleteFavorites(this::navigateToChannelLists);
	}

	private void navigateBackAfterSave() {
		((MainActivity) getActivity()).showFragment(FavoriteChannelListsFragment.newInstance(), "ChannelListsFragment");
	}

}
