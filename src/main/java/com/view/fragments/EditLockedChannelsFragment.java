/*
 * Provides the locked-channels editor, built on the favourite-channel editing screen. newInstance
 * packs a list's id, name and comma-joined channel ids into the fragment arguments. onCreate sets
 * the title and turns off the exit and edit actions. onActivityCreated obtains the
 * ChangePinViewModel. onSave writes the edited ids back through that view model, calls
 * epgManager.refresh and returns to the settings screen, so it depends on onActivityCreated having
 * already set the view model field.
 */
package com.view.fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.viewmodel.ChangePinViewModel;

import com.model.FavoriteChannelList;
import com.toddnet.tv.R;
import com.view.activities.MainActivity;

public class EditLockedChannelsFragment extends AddUpdateFavoriteChannelsFragment
{
    /**
     * SettingsFragment uses this as the tag when it shows this editor.
     */
    public static String fragmentTag = "UpdateProtectedChannelsBrowseFragment";
    private ChangePinViewModel favoriteChannelViewModel;


    public static Fragment newInstance(FavoriteChannelList l){
        EditLockedChannelsFragment updateFavoriteChannelsFragment = new EditLockedChannelsFragment();

        Bundle b = new Bundle();

        updateFavoriteChannelsFragment.hasEditAction = false;

        if(l.getId() != null){
            b.putString("LIST_ID", l.getId());
        }

        if(l.getName() != null){
            b.putString("LIST_NAME", l.getName());
        }

        // A null or empty id list adds no LIST_CHANNEL_IDS key at all, rather than an empty
        // string.
        if(l.getChannelIds() != null && l.getChannelIds().size() > 0){
            StringBuilder channelIds = new StringBuilder();

            // The first id is written bare and later ones get a leading comma, so ids 4, 9 and 12
            // become "4,9,12" with no trailing separator.
            for (int cId: l.getChannelIds()) {
                if(channelIds.length() == 0) {
                    channelIds.append(cId);
                }else {
                    channelIds.append(",").append(cId);
                }

            }

            b.putString("LIST_CHANNEL_IDS", channelIds.toString());
        }

        updateFavoriteChannelsFragment.setArguments(b);

        return updateFavoriteChannelsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.edit_locked_channels));
        hasExitAction = false;
        hasEditAction = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        favoriteChannelViewModel = ViewModelProviders.of(this).get(ChangePinViewModel.class);
    }

    @Override
    protected String defaultListName() {
        return getString(R.string.my_locked_channels);
    }

    @Override
    public void onSave() {
        // The current on-screen selection is copied into favoriteList before saving, so the saved
        // list reflects the user's edits.
        favoriteList.setChannelIds(getChannelIds());

        Context context = requireContext();

        if(context != null) {
            favoriteChannelViewModel.saveLockedChannels(context, favoriteList);
            epgManager.refresh(null);
            ((MainActivity)getActivity()).showFragment(SettingsFragment.newInstance(), "SettingsFragment");
        }
    }
}
